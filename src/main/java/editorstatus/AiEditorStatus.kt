package editorstatus

/**
 * The chat editor's status as last reported: its input text and the saved state of the input bar.
 */
class AiEditorStatus {
    var text: String = ""
        private set
    var savedState: Int = 0
        private set

    fun update(text: String, savedState: Int) {
        this.text = text
        this.savedState = savedState
    }
}
