/*
 * Keeps one listener per class key, in insertion order, plus an enabled flag.
 */
package chat.bridge

class ChatStateStore {
    private val listeners: MutableMap<Class<out BaseListener>, BaseListener> = LinkedHashMap()
    var isEnabled: Boolean = true

    /**
     * Adding with an existing key replaces the previous entry.
     */
    fun <T : BaseListener> addListener(key: Class<T>, state: BaseListener) {
        listeners[key] = state
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : BaseListener> getListener(clz: Class<T>): T? {
        return listeners[clz] as T?
    }
}
