/*
 * Queue callback that makes the same download call as the preload handler, forwarding the id and
 * flow and returning the result unchanged.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.download

import kotlinx.coroutines.flow.MutableSharedFlow
import result.AppResult

/**
 *  压入队列回调
 */
class QueueHandler(
    private val downloader: AsRDownloader,
) {
    suspend operator fun invoke(
        id: String,
        flow: MutableSharedFlow<DownloadState>
    ): AppResult<String> {
        return downloader.download(id, flow)
    }
}
