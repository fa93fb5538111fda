package bridge

/**
 * Holds a listener weakly, so that registering it keeps it from nothing: [listener] is null once
 * the listener has been collected.
 */
class WeakReference<T>(listener: T) {

    private val ref = java.lang.ref.WeakReference(listener)

    val listener: T?
        get() = ref.get()
}
