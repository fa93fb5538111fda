/*
 * Turns a ResInfo into a LoadedResource for one business type. A cached entry is returned first, a
 * local URI is passed through unchanged, and a URL resource is downloaded into a per-business
 * resource directory under a file name encoded from the URL. An existing file there is reused;
 * otherwise a DownloadTask2 goes to the shared downloader, and DownloadResultCallback resumes the
 * suspended load when the downloader reports back. Successful file-backed results are kept in a
 * lock-guarded map, so later loads of an equal ResInfo skip both disk and network.
 */
package com.alrivik.chat_native.config.download

import codec.FileNameEncoder
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.URIType
import com.alrivik.chat.config.download.ChatDownloadResult
import com.alrivik.chat.config.download.DownloadTask2
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.config.LoadedResource
import app.bridge2.DownloaderHolder
import app.files.FileUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import logging.Logger2
import valueloader.ResourceDirResolver

class ChatResourceManager(private val bizId: BizType) : ResLoader {

    /**
     * The directory is computed on first use, so the root directory is resolved only once a URL
     * resource is first loaded.
     */
    private val baseDir: String by lazy {
        ResourceDirResolver.getRootDir(bizId) + "/resource/"
    }

    private val resourceCache = linkedMapOf<ResInfo, LoadedResource>()

    private val scope: CoroutineScope = MainScope()

    override suspend fun load(resInfo: ResInfo): LoadResult {
        // A cache hit is returned without checking that its file still exists.
        val resource = synchronized(resourceCache) { resourceCache[resInfo] }
        if (resource != null) return LoadResult(true, resource)
        // A local URI is returned as its own path and is not cached.
        if (resInfo.uriType.local) {
            val loadedResource = LoadedResource(resInfo, resInfo.uri)
            return LoadResult(true, loadedResource)
        }
        if (resInfo.uriType == URIType.URL) {
            if (!URIType.URL.matchSchema(resInfo.uri)) {
                Logger2.e("invalid url schema [${resInfo.uri}]")
                return LoadResult(false)
            }
            FileUtils2.makeDirs(baseDir)
            // An existing file at the encoded name counts as an earlier download, so the same URL
            // always maps to the same file across loads.
            val fileName = FileNameEncoder.encode(resInfo.uri)
            val filePath = "${baseDir}/${fileName}"
            if (FileUtils2.isPathExists(filePath)) {
                return LoadResult(true, LoadedResource(resInfo, filePath).also { cacheResource(resInfo, it) })
            }
            val start = System.currentTimeMillis()
            TraceLogger2.log("ChatResourceManager", "start download resource url [${resInfo.uri}] -> $filePath")
            // The task id comes from the path plus the URL, so repeated requests for one URL
            // produce the same id.
            val taskId = ("${filePath}${resInfo.uri}").hashCode()
            val task = DownloadTask2(resInfo, resInfo.uri, baseDir, fileName!!, taskId.toString())
            task.extras["biz_id"] = resInfo.bizId.id
            task.extras["agent_id"] = resInfo.bizId.agentId
            task.extras["type"] = resInfo.type.name
            // Any throwable from the download, including the 300000 ms (5 minute) timeout, becomes
            // a failed result rather than propagating, except cancellation of the calling coroutine.
            val result = try {
                withTimeout(300000) {
                    downloadResource(task)
                }
            } catch (t: Throwable) {
                // TimeoutCancellationException is a subclass of CancellationException, so it is
                // excluded here so that a timeout becomes a failed result.
                if (t is CancellationException && t !is TimeoutCancellationException) throw t
                ChatDownloadResult(
                    task,
                    success = false,
                    errorCode = "download timeout",
                    errorMsg = t.message
                )
            }
            if (result.success) {
                TraceLogger2.log("ChatResourceManager", "download finish success use ${System.currentTimeMillis() - start} [${resInfo.uri}] -> $filePath")
            } else {
                TraceLogger2.logError("ChatResourceManager", "download finish fail code=${result.errorCode} msg=${result.errorMsg} use ${System.currentTimeMillis() - start} [${resInfo.uri}] -> $filePath")
            }
            // A reported success with a null or empty path is treated as a failure, and nothing is
            // cached.
            if (result.success && !result.path.isNullOrEmpty()) {
                val loaded = LoadedResource(resInfo, result.path!!).also { cacheResource(resInfo, it) }
                return LoadResult(true, loaded)
            }
            return LoadResult(false, null)
        }
        return LoadResult(false)
    }

    private suspend fun downloadResource(task: DownloadTask2): ChatDownloadResult {
        return suspendCancellableCoroutine { continuation ->
            DownloaderHolder.get().addTask(task, null, DownloadResultCallback(continuation))
        }


    }

    private fun cacheResource(resInfo: ResInfo, resource: LoadedResource) {
        synchronized(resourceCache) {
            resourceCache[resInfo] = resource
        }
    }

}
