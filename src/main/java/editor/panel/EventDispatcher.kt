/*
 * Fans editor events out to a separate listener list for each kind of event. Each add method
 * appends a listener only if it is not already there. Each notify method calls every listener of
 * its kind in registration order. addListener registers one composite listener under every kind at
 * once.
 */
package editor.panel

open class EventDispatcher : BaseListener {

    /**
     * These lists are open and mutable, so callers or subclasses can change them directly and
     * bypass the duplicate check.
     */
    open val valueListeners = mutableListOf<ValueListener>()

    open val inputListeners = mutableListOf<InputListener>()

    private val mixedListeners: MutableList<Any> = mutableListOf<Any>()

    open val cursorListeners = mutableListOf<CursorListener>()

    open val commandListeners = mutableListOf<CommandListener>()

    private val mixedObservers: MutableList<Any> = mutableListOf<Any>()

    /**
     * Because each add checks contains, calling this twice with the same listener leaves one entry
     * per list, so the listener still receives each event once.
     */
    open fun addListener(listener: CompositeEditorListener) {
        addCommandListener(listener)
        addValueListener(listener)
        if (!mixedListeners.contains(listener)) {
            mixedListeners.add(listener)
        }
        addCursorListener(listener)
        addInputListener(listener)
        addMixedObserver(listener)
    }

    override fun addMixedObserver(listener: Any) {
        if (!mixedObservers.contains(listener)) {
            mixedObservers.add(listener)
        }
    }

    override fun addValueListener(listener: ValueListener) {
        if (!valueListeners.contains(listener)) {
            valueListeners.add(listener)
        }
    }

    override fun addCursorListener(listener: CursorListener) {
        if (!cursorListeners.contains(listener)) {
            cursorListeners.add(listener)
        }
    }

    override fun addInputListener(listener: InputListener) {
        if (!inputListeners.contains(listener)) {
            inputListeners.add(listener)
        }
    }

    override fun addCommandListener(listener: CommandListener) {
        if (!commandListeners.contains(listener)) {
            commandListeners.add(listener)
        }
    }

    /**
     * Iterates the live list, so adding a listener from inside a callback would throw
     * ConcurrentModificationException.
     */
    override fun notifyValueChanged(text: String, value: Any?) {
        valueListeners.forEach {
            it.onValueChanged(text, value)
        }
    }

    override fun notifyInput(text: String) {
        inputListeners.forEach {
            it.onInput(text)
        }
    }

    override fun notifyCommand(text: String) {
        commandListeners.forEach {
            it.onCommand(text)
        }
    }

    override fun notifyCursor(width: Int) {
        cursorListeners.forEach {
            it.onWidthChanged(width)
        }
    }
}
