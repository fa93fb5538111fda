package app.bridge2

import com.alrivik.chat.config.download.DownloadRequestHandler
/**
 * Holds the host's download request handler, set once by the chat module initializer; the Lazy is only read on first use.
 */
object DownloaderHolder {
    private lateinit var lazyDelegate: Lazy<DownloadRequestHandler>

    fun setDelegate(delegate: Lazy<DownloadRequestHandler>) {
        lazyDelegate = delegate
    }

    /** Calling this before setDelegate throws. */
    fun get(): DownloadRequestHandler = lazyDelegate.value
}
