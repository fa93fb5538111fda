package com.talvovex.home.tab.editor

/**
 * One record of the home editor tab (an image the user made or edited), as shown by the editor
 * image card and opened in the photo viewer.
 */
class EditorImage2 {
    /** Image shown in the card and the viewer. */
    var url: String? = null
    var thumbnailUrl: String? = null
    /** Full-size original; the viewer prefers it for saving. */
    var originUrl: String? = null
    var imageUrl: String? = null
    var previewUrl: String? = null
    var previewPngUrl: String? = null
    var detailUrl: String? = null

    /** Cloud drive file id of the record. */
    var fid: String? = null
    var recordId: String? = null
    var id: Int = 0

    var width: Int = 0
    var height: Int = 0

    var query: String? = null
    var prompt: String? = null

    /** Paging offset of the record; the last one is the cursor for the next older page. */
    var time: Long = 0L
    var selected: Boolean = false

    /** Stable key of the record for per-card state: the file id, else the record id, else the url. */
    val imageKey: String?
        get() = fid?.takeIf { it.isNotEmpty() }
            ?: recordId?.takeIf { it.isNotEmpty() }
            ?: url
}
