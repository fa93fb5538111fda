/*
 * Starts or restarts a resource download for one state flow. run() first moves an Error state back
 * to UnInit. It then turns UnInit into a zero Progress2 and passes the url to downloadManager.
 * Each download callback goes to launchDownload, which writes that callback's resource state to
 * the same flow from the manager's scope. Any other state makes run() do nothing.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.LogLevel
import logging.Logger

/**
 * 发起资源下载：Error 状态先回退为 UnInit；UnInit 状态置为进度 0 并开始下载，
 * 每条下载回调都在 [ASResourceManager.scope] 中写回 [flow]。
 */
internal class DownloadResourceCollector(
    private val flow: MutableStateFlow<ASResourceManager.ResourceState>,
    private val manager: ASResourceManager
) {

    /**
     * 回退 Error→UnInit，UnInit 时置进度 0 并启动下载。
     */
    fun run() {
        // Error 状态回退为 UnInit，以便重新下载
        if (flow.value is ASResourceManager.ResourceState.Error) {
            this@DownloadResourceCollector.manager.updateDownloadState(
                this@DownloadResourceCollector.flow,
                ASResourceManager.ResourceState.UnInit(flow.value.url)
            )
        }
        // flow.value is read again rather than reusing the first check, so the reset above can let
        // the download start in this same call.
        if (flow.value is ASResourceManager.ResourceState.UnInit) {
            this@DownloadResourceCollector.manager.updateDownloadState(
                this@DownloadResourceCollector.flow,
                ASResourceManager.ResourceState.Progress2(
                    flow.value.url,
                    progress = 0f,
                ),
            )
            // The download starts only when the url is non-null. The url is read from flow.value
            // after the Progress2 update.
            flow.value.url?.let { url ->
                with(this@DownloadResourceCollector.manager) {
                    downloadManager.download(url, "resource_type_effect") { downloadResource ->
                        launchDownload(
                            this@DownloadResourceCollector.manager,
                            this@DownloadResourceCollector.flow,
                            downloadResource
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * 在 [manager] 的 scope 中把一条下载回调的资源状态写入 [flow] 并记录日志。
         */
        internal fun launchDownload(
            manager: ASResourceManager,
            flow: MutableStateFlow<ASResourceManager.ResourceState>,
            downloadState: DownloadState,
        ) {
            // Each callback launches its own coroutine, so the callback returns without waiting
            // for the state write or the log line.
            manager.scope.launch {
                manager.updateDownloadState(flow, downloadState.resourceState)
                Logger.log(LogLevel.DEBUG, "downloadResource", "downloadResource:${downloadState.resourceState}")
            }
        }
    }

}
