package app.bridge2


/**
 * Holds the host's credentials for big-file uploads, set once by the chat module initializer; the Lazy is only read on first use.
 */
object CommonServiceHolder {
    private lateinit var lazyDelegate: Lazy<CredentialProvider>

    fun setDelegate(delegate: Lazy<CredentialProvider>) {
        lazyDelegate = delegate
    }

    /** Calling this before setDelegate throws. */
    fun get(): CredentialProvider = lazyDelegate.value
}
