package app.bridge2

object ProviderHolder2 {
    private lateinit var lazyDelegate: Lazy<BatchScanAutoTestAction>

    fun init(delegate: Lazy<BatchScanAutoTestAction>) {
        lazyDelegate = delegate
    }

    /**
     * Calling get() before init() throws, because the Lazy is only read here.
     */
    fun get(): BatchScanAutoTestAction = lazyDelegate.value
}
