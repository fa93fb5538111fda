package app.bridge2

object ProviderHolder {
    private lateinit var lazyDelegate: Lazy<ProviderService>
    fun setProvider(delegate: Lazy<ProviderService>) { lazyDelegate = delegate }
    /**
     * Reading this before setProvider throws; the provider is resolved on first read.
     */
    val provider: ProviderService get() = lazyDelegate.value
}
