package app.bridge2


/**
 * Holds the host's clipboard text reader, set once by the chat module initializer; the Lazy is only read on first use.
 */
object ClipboardHolder {
    private lateinit var lazyDelegate: Lazy<StringFetcher>

    fun setDelegate(delegate: Lazy<StringFetcher>) {
        lazyDelegate = delegate
    }

    /** Calling this before setDelegate throws. */
    fun get(): StringFetcher = lazyDelegate.value
}
