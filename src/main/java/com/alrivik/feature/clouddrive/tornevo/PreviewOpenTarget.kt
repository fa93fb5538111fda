/*
 * Identifies what a preview should open, by fid, message id or URL, and classifies it.
 */
package com.alrivik.feature.clouddrive.tornevo

data class PreviewOpenTarget(
    val fid: String = "",
    val msgId: String = "",
    val url: String = "",
    val fileType: Int? = null,
    val isFolder: Boolean = false,
    val extras: Map<String, Any?> = emptyMap(),
) {
    /**
     * Checks in fixed priority: folder flag, then fid, url, msgId. Blank strings count as absent,
     * so a target with both fid and url set is a FILE.
     */
    fun resolveTargetType(): PreviewTargetType {
        return when {
            isFolder -> PreviewTargetType.FOLDER
            fid.isNotBlank() -> PreviewTargetType.FILE
            url.isNotBlank() -> PreviewTargetType.LINK
            msgId.isNotBlank() -> PreviewTargetType.MESSAGE
            else -> PreviewTargetType.NONE
        }
    }
}
