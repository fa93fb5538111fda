package app.bridge2


/**
 * Holds the host's GIF drawable factory, set once by the chat module initializer; the Lazy is only read on first use.
 */
object LazyObjectHolder {
    private lateinit var lazyDelegate: Lazy<Any>

    fun setDelegate(delegate: Lazy<Any>) {
        lazyDelegate = delegate
    }

    /** Calling this before setDelegate throws. */
    fun get(): Any = lazyDelegate.value
}
