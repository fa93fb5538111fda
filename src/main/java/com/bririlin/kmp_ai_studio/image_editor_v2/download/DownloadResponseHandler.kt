/*
 * Handles the HTTP response for one download task. When the client does not follow redirects
 * itself, a 3xx status replaces the stored task with a redirected copy and returns failure code
 * 300. Any other response goes to the downloader to be saved under the temporary path, with the
 * task's state flow passed along.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.download

import com.bririlin.kmp_ai_studio.image_editor.download.ASDownloadHttpClient
import filesystem.FilePath
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.MutableSharedFlow
import result.AppResult

/**
 *  下载响应回调
 *  [response] 请求响应
 */
class DownloadResponseHandler(
    private val downloader: AsRDownloader,
    private val id: String,
    private val task: AsRDownloader.DownloadTask,
    private val httpClient: ASDownloadHttpClient,
    private val tempPath: FilePath,
    private val flow: MutableSharedFlow<DownloadState>,
) {
    suspend operator fun invoke(response: HttpResponse): AppResult<String> {
        // The 3xx check runs only when automatic redirect following is off.
        if (!ASDownloadHttpClient.followsRedirects()) {
            // 3xx: store the task rebuilt from the response headers and report the redirect
            if (response.status.value in 300 until 400) {
                // Each redirect raises the retry count by one. For example, a task at 2 is stored
                // at 3.
                downloader.tasks[id] = downloader.redirectTask(task, response.headers).copy(retryCount = task.retryCount + 1)
                return AppResult.failure(300, "redirect")
            }
        }
        return downloader.saveResponse(id, response, httpClient, tempPath, flow)
    }
}
