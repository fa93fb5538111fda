package com.alrivik.chat.config.download

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Hands the end of a resource download to the coroutine waiting for it. A continuation that was
 * cancelled meanwhile is left alone.
 */
class AssetBatchRunnable(
    private val cont: CancellableContinuation<ChatDownloadResult>
) : DownloadCallback {

    override fun onResult(result: ChatDownloadResult) {
        if (cont.isActive) {
            cont.resume(result)
        }
    }
}
