/*
 * Downloads one resource and reports the outcome as a single success or failure sent to a producer
 * channel, which is then closed. A missing url fails at once, an already-downloaded url succeeds
 * from its local path, and any other url is queued on the manager's download manager, whose
 * callback reports through emitDownloadResult. Each success also appends the resource to the
 * manager's preload list unless an entry with the same local path is already there.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.Resource
import result.Result2 as Result
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import logging.Logger

/**
 * 下载资源，并通过channel返回下载结果
 */
class DownloadWithChannel(
    private val resource: Resource?,
    private val manager: ASResourceManager
) {
    suspend operator fun invoke(channel: ProducerScope<Result<ASResourceManager.DownloadResource>>) {
        val url = resource?.url
        if (resource == null || url == null) {
            // Closing right after sending ends the stream with this single failure.
            channel.trySend(Result.failure("url is null"))
            channel.close()
            return
        }
        if (manager.isResourceDownloaded(url)) {
            val localUrl = manager.resolveManagerPath(url)
            val result = ASResourceManager.DownloadResource(resource, localUrl)
            val preloadTarget = manager.preloadResource.firstOrNull { res -> res.url == localUrl }
            if (preloadTarget == null) {
                // The preload list is rebuilt as a new list with the entry appended and handed to
                // setPreloadResources instead of being changed in place.
                val temp = buildList {
                    addAll(manager.preloadResource)
                    add(result)
                }
                manager.setPreloadResources(temp)
            }
            channel.trySend(Result.success(result))
            channel.close()
            return
        }
        Logger.info(
            tag = "downloadResource",
            msg = "download[${resource.key}] - url[$url]"
        )
        val downloadManager = manager.getDownloadManager()
        downloadManager.addTask(url, resource.type) { res ->
            emitDownloadResult(resource, manager, channel, res)
        }
        // Keeps the producer open until the download callback sends its result and closes the
        // channel.
        channel.awaitClose()
    }

    companion object {

        /**
         * Called by the download manager for each state it reports; only Success and Failure send
         * and close, while progress updates are dropped so the channel carries just the final
         * result.
         */
        fun emitDownloadResult(
            resource: Resource,
            manager: ASResourceManager,
            channel: ProducerScope<Result<ASResourceManager.DownloadResource>>,
            result: DownloadState
        ) {
            when (result) {
                is DownloadState.Success -> {
                    val r = ASResourceManager.DownloadResource(resource, result.localPath)
                    val preloadTarget =
                        manager.preloadResource.firstOrNull { res -> res.url == result.localPath }
                    if (preloadTarget == null) {
                        Logger.info(
                            tag = "downloadResource",
                            msg = "success[${resource.key}] - url[${resource.url}]"
                        )
                        val temp = buildList {
                            addAll(manager.preloadResource)
                            add(r)
                        }
                        manager.setPreloadResources(temp)
                    }
                    channel.trySend(Result.success(r))
                    channel.close()
                }

                is DownloadState.Failure -> {
                    channel.trySend(Result.failure(result.error))
                    channel.close()
                }

                is DownloadState.DownloadProgress -> {/*ignore*/
                }
            }
        }
    }

}
