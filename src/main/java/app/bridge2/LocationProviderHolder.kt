package app.bridge2


/**
 * Holds the host's location provider, set once by the chat module initializer; the Lazy is only read on first use.
 */
object LocationProviderHolder {
    private lateinit var lazyDelegate: Lazy<LocationProvider>

    fun setDelegate(delegate: Lazy<LocationProvider>) {
        lazyDelegate = delegate
    }

    /** Calling this before setDelegate throws. */
    fun get(): LocationProvider = lazyDelegate.value
}
