package editorsave

import app.stat.EditorStatTracker

/**
 * Stats of the editor's save page: shown, and its publish, back and share taps.
 */
object SaveReporter {

    fun onOpen() {
        EditorStatTracker.statExpose("save_page", "save_page_expose", null, null)
    }

    fun onPublish() {
        EditorStatTracker.statClick("save_page", "save_page_publish_click", null, null)
    }

    fun onBack() {
        EditorStatTracker.statClick("save_page", "save_page_back_click", null, null)
    }

    fun onShare() {
        EditorStatTracker.statClick("save_page", "save_page_share_click", null, null)
    }
}
