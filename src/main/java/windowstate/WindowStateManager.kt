package windowstate

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds whether the app's window is in the foreground and tells its listeners when that changes.
 * It starts in the foreground; the window's owner sets the state through [setForeground].
 */
class WindowStateManager private constructor() {

    /** Told when the window moves between foreground and background. */
    interface WindowStateListener {
        fun onWindowStateChanged(foreground: Boolean)
    }

    private val listeners = CopyOnWriteArrayList<WindowStateListener>()

    @Volatile
    private var foreground = true

    fun isForeground(): Boolean = foreground

    fun setForeground(value: Boolean) {
        if (foreground == value) {
            return
        }
        foreground = value
        for (listener in listeners) {
            listener.onWindowStateChanged(value)
        }
    }

    /** Adds [listener] once; with [notifyNow] it is told the current state at once. */
    fun addListener(listener: WindowStateListener, notifyNow: Boolean) {
        listeners.addIfAbsent(listener)
        if (notifyNow) {
            listener.onWindowStateChanged(foreground)
        }
    }

    fun removeListener(listener: WindowStateListener?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    companion object {
        private val INSTANCE = WindowStateManager()

        @JvmStatic
        fun getInstance(): WindowStateManager = INSTANCE
    }
}
