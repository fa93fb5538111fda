package editorcore

/**
 * What an editor tells the parts that listen to it: its text changed, the user submitted it, the
 * user left the editor. Each does nothing by default.
 */
interface EditorEvents {
    fun onTextChanged(text: String) {
    }

    fun onSubmit(text: String, extra: Any?) {
    }

    fun onExit() {
    }
}
