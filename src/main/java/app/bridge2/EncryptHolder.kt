package app.bridge2


/**
 * Holds the host's signer of request texts, set once by the chat module initializer; the Lazy is only read on first use.
 */
object EncryptHolder {
    private lateinit var lazyDelegate: Lazy<Signer>

    fun setDelegate(delegate: Lazy<Signer>) {
        lazyDelegate = delegate
    }

    /** Calling this before setDelegate throws. */
    fun get(): Signer = lazyDelegate.value
}
