/*
 * Preload callback that passes the task id and its state flow to the downloader's download and
 * returns that result unchanged.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.download

import kotlinx.coroutines.flow.MutableSharedFlow
import result.AppResult

/**
 *  预加载回调
 */
class PreloadHandler(
    private val downloader: AsRDownloader,
) {
    suspend operator fun invoke(
        id: String,
        flow: MutableSharedFlow<DownloadState>
    ): AppResult<String> {
       return downloader.download(id, flow)
    }
}
