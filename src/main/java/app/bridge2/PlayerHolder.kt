package app.bridge2

object PlayerHolder {
    private lateinit var lazyDelegate: Lazy<TraceFactory>

    fun setDelegate(delegate: Lazy<TraceFactory>) {
        lazyDelegate = delegate
    }

    /**
     * Calling get() before setDelegate() throws, because the Lazy is only read here.
     */
    fun get(): TraceFactory = lazyDelegate.value
}
