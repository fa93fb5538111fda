package lifecycle

/**
 * Holds the listeners that close the chat windows; a window adds its listener when it is created
 * and clearCloseListener drops them all when it is destroyed.
 */
object ChatLifecycleManager {
    private val closeListeners = java.util.concurrent.CopyOnWriteArrayList<WindowCloseListener>()

    @JvmStatic
    fun addCloseListener(listener: WindowCloseListener) {
        closeListeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun clearCloseListener() {
        closeListeners.clear()
    }

    /** The close listener of the chat window open now (the last one added), or null when none is. */
    @JvmStatic
    fun current(): WindowCloseListener? = closeListeners.lastOrNull()
}
