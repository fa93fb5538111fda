/*
 * Routes an HTTP response for a download task: when the client is enabled, a 3xx status re-stores
 * the task with redirect headers applied and reports a failure. Every other case goes on to
 * fetchResponse.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download

import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.MutableSharedFlow
import storage.FilePath

private suspend fun CameoRDownloader.handleResponse(id: String, task: CameoRDownloader.DownloadTask, httpClient: CameoDownloadHttpClient, tempPath: FilePath, flow: MutableSharedFlow<BannerChangeListener>, response: HttpResponse): BackupStats<String> {
    if (!CameoDownloadHttpClient.isDisabled()) {
        val statusValue = response.status.value
        // For example, 302 takes this path, while 200 or 404 fall through to fetchResponse.
        if (statusValue in 300..399) {
            // Store the redirected task with an incremented attempt count
            tasks.put(id, applyRedirect(task, response.headers).copy(attempt = task.attempt + 1))
            // The code is always 300, whatever the actual redirect status was, so a 307 also
            // reports 300.
            return BackupStats.failure(300, "redirect")
        }
    }
    return fetchResponse(id, response, httpClient, tempPath, flow)
}
