/*
 * Resolves a ResInfo to a usable path, downloading URL resources into a per-business resource
 * folder. loadResource checks the in-memory cache first, passes local URI types through, and
 * rejects non-URL types and URLs with a bad scheme. It then reuses a file already on disk whose
 * name is derived from the URL. Otherwise it queues a download task and suspends until the
 * downloader's callback resumes it, caching the resulting path on success. Every read and write of
 * the cache map is synchronized on the map itself.
 */
package com.alrivik.chat.config.download

import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.Resource2
import com.alrivik.chat.config.URIType
import com.alrivik.chat.trace.TraceLogger2
import app.bridge2.DownloaderHolder
import codec.FileNameEncoder
import app.files.FileUtils2
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import logging.Logger2
import storage.ResourcePathProvider

class ChatResourceManager(private val bizId: BizType) : ResLoader {

    /**
     * Computed once per manager from the business root path.
     */
    private val resourceDir: String by lazy { ResourcePathProvider.rootPath(bizId) + "/resource/" }
    private val resourceCache: MutableMap<ResInfo, Resource2> = mutableMapOf()

    private val scope = MainScope()
    private fun cacheResource(info: ResInfo, resource: Resource2) {
        synchronized(resourceCache) {
            resourceCache[info] = resource
        }
    }

    /**
     * Bridges the downloader's callback API into a suspension by handing the continuation to
     * AssetBatchRunnable.
     */
    private suspend fun awaitDownload(task: DownloadTask2): ChatDownloadResult {
        return suspendCancellableCoroutine { cont ->
            DownloaderHolder.get().addTask(task, null, AssetBatchRunnable(cont))
        }
    }

    override suspend fun loadResource(info: ResInfo): LoadResult {
        val cacheRes = synchronized(resourceCache) { resourceCache[info] }
        if (cacheRes != null) return LoadResult(true, cacheRes)
        // Local resources are returned with their own URI as the path and are never cached.
        if (info.uriType.local) {
            return LoadResult(true, Resource2(info, info.uri))
        }
        if (info.uriType != URIType.URL) return LoadResult(false, null)
        if (!URIType.URL.matchSchema(info.uri)) {
            Logger2.e("invalid url schema [${info.uri}]")
            return LoadResult(false, null)
        }
        val resDir = resourceDir
        FileUtils2.makeDirs(resDir)
        // The same URL always encodes to the same file name, so a file downloaded earlier is found
        // on disk even when the memory cache is empty.
        val fileName = FileNameEncoder.encode(info.uri)
        val outputPath = resDir + "/" + fileName
        if (FileUtils2.isPathExists(outputPath)) {
            val resource = Resource2(info, outputPath)
            cacheResource(info, resource)
            return LoadResult(true, resource)
        }
        val startTime = System.currentTimeMillis()
        val logPrefix = "download finish"
        TraceLogger2.log("ChatResourceManager", "start download resource url [${info.uri}] -> $outputPath")
        // The same URL in the same folder always yields the same task id, sent as a decimal
        // string.
        val id = (outputPath + info.uri).hashCode()
        val task = DownloadTask2(info, info.uri, resDir, fileName, id.toString())
        task.extras["biz_id"] = info.bizId.id
        task.extras["agent_id"] = info.bizId.agentId
        task.extras["type"] = info.type.name
        val result = try {
            // 5 * 60_000 ms is a 5-minute limit. Every thrown failure, except cancellation of the
            // caller, becomes a failed result labelled as a timeout.
            withTimeout(5 * 60_000) {
                awaitDownload(task)
            }
        } catch (e: Throwable) {
            // TimeoutCancellationException is a subclass of CancellationException, so the second
            // check lets a timeout become a failed result while outside cancellation still
            // propagates.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            ChatDownloadResult(task, false, errorCode = "download timeout", errorMsg = e.message)
        }
        if (result.success) {
            TraceLogger2.log(
                "ChatResourceManager",
                "$logPrefix success use ${System.currentTimeMillis() - startTime} [${info.uri}] -> $outputPath"
            )
        } else {
            TraceLogger2.i(
                "ChatResourceManager",
                "$logPrefix fail code=${result.errorCode} msg=${result.errorMsg} use ${System.currentTimeMillis() - startTime} [${info.uri}] -> $outputPath"
            )
        }
        // A success result with a null or empty path counts as a failure and is not cached.
        if (result.success && !result.path.isNullOrEmpty()) {
            val resource = Resource2(info, result.path!!)
            cacheResource(info, resource)
            return LoadResult(true, resource)
        } else {
            return LoadResult(false, null)
        }
    }
}
