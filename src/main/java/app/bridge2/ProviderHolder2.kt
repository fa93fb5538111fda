package app.bridge2

object ProviderHolder2 {
    private lateinit var lazyDelegate: Lazy<DeferredAction>

    fun setDelegate(delegate: Lazy<DeferredAction>) {
        lazyDelegate = delegate
    }

    /**
     * Calling getProvider() before setDelegate() throws, because the Lazy is only read here.
     */
    fun getProvider(): DeferredAction = lazyDelegate.value
}
