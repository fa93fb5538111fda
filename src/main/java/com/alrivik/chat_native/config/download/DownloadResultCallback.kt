/*
 * Resumes a suspended coroutine with the result the downloader reports.
 */
package com.alrivik.chat_native.config.download

import com.alrivik.chat.config.download.ChatDownloadResult
import com.alrivik.chat.config.download.DownloadCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class DownloadResultCallback(
    private val continuation: CancellableContinuation<ChatDownloadResult>
) : DownloadCallback {
    override fun onResult(result: ChatDownloadResult) {
        // The continuation may be resumed only once, and a result that arrives after cancellation,
        // such as after a timeout, is ignored.
        continuation.resume(result)
    }
}
