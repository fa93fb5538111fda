package editor.panel

/**
 * The editor's event hub: listeners register by kind, and each notify call reaches every listener
 * of its kind ([EventDispatcher]); an [EditorContext] forwards its notifications to one.
 */
interface BaseListener {

    fun addMixedObserver(listener: Any) {
    }

    fun addValueListener(listener: ValueListener) {
    }

    fun addCursorListener(listener: CursorListener) {
    }

    fun addInputListener(listener: InputListener) {
    }

    fun addCommandListener(listener: CommandListener) {
    }

    fun notifyValueChanged(text: String, value: Any?) {
    }

    fun notifyInput(text: String)

    fun notifyCommand(text: String)

    fun notifyCursor(width: Int)
}
