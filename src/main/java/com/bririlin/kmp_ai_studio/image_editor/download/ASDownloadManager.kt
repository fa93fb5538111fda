/*
 * Queues resource downloads, runs a bounded number at once, and reports each result through a
 * ResourceCallback. addTask wraps a DownloadState2 listener in a callback and launches doDownload.
 * doDownload skips URLs whose file already exists; otherwise it builds a task, appends it to
 * pendingTasks and calls startNext. startNext moves one QUEUED task into the active set under the
 * mutex, runs it without the lock, records the outcome, fires the callback, then calls itself to
 * drain the queue. Whether a URL counts as downloaded depends only on a file existing at the path
 * derived from its normalized id.
 */
package com.bririlin.kmp_ai_studio.image_editor.download

import app.bridge4.AppConfigProxy
import bridge.AppDirs
import app.filesystem.UriFactory
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp.base.utils.MediaFileUtil
import com.bririlin.kmp_ai_studio.image_editor.download.DownloadStatus.COMPLETED
import com.bririlin.kmp_ai_studio.image_editor.download.DownloadStatus.DOWNLOADING
import com.bririlin.kmp_ai_studio.image_editor.download.DownloadStatus.FAILED
import com.bririlin.kmp_ai_studio.image_editor.download.DownloadStatus.QUEUED
import com.bririlin.kmp_ai_studio.image_editor.resource.DownloadState2
import com.bririlin.kmp_ai_studio.image_editor.resource.ResourceCallback
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * With the default maxConcurrent of 1, downloads run one after another; at 0 or below, startNext
 * returns before taking any task.
 */
class ASDownloadManager(
    private val maxConcurrent: Int = 1,
    private val coroutineContext: CoroutineContext = Dispatchers.IO
) {

    private val downloadDir = "${AppDirs.instance.dirFor("AIStudio/Download/")}"

    private val resEffectSubDir = "/ResEffect/"

    init {
        UriFactory.ensureDir(downloadDir)
    }

    private val scope: CoroutineScope = AppContextProvider.scope()

    /**
     * Shared across coroutines, so pendingTasks and activeUrls are read and changed only inside
     * mutex.withLock.
     */
    private val pendingTasks = mutableListOf<DownloadTask>()

    /**
     * Holds task ids from taskIdFor, not raw URLs; its size is what the concurrency limit is
     * compared against.
     */
    private val activeUrls = mutableSetOf<String>()

    private val mutex = Mutex()

    private val progress = MutableStateFlow<Map<String, Float>>(emptyMap())

    /**
     * Completion and failure callbacks from the normal path are launched here rather than on the
     * download scope.
     */
    private val callbackScope: CoroutineScope = AppContextProvider.callbackScope()


    private suspend fun doDownload(
        url: String,
        resourceType: String,
        callback: ResourceCallback
    ) {

        // A hit here reports completion on the caller's coroutine and never touches the queue.
        if (isDownloaded(url)) {
            callback.onCompleted?.invoke(url, localPathOf(url))
            return
        }
        val mediaFileUtil = MediaFileUtil
        val downloadDir = downloadDir
        if (!mediaFileUtil.exists(downloadDir)) {
            mediaFileUtil.mkdirs(downloadDir)
        }
        val taskId = taskIdFor(url)
        // This path sits directly under downloadDir, while localTaskPath and isDownloaded use the
        // ResEffect subfolder.
        val localPath = "${downloadDir}$taskId"
        val localTaskPath = pathForTask(taskId)
        val taskInfo = AccountExitAction(
            taskId,
            url,
            resourceType,
            QUEUED,
            0L,
            0L,
            localPath,
            localTaskPath
        )
        val downloadTask = DownloadTask(
            info = taskInfo,
            callback = callback
        )
        // A second call for a URL still downloading adds another task, since the check above looks
        // only for an existing file.
        mutex.withLock {
            pendingTasks.add(downloadTask)
        }
        startNext()

    }

    /**
     * Example with maxConcurrent 1 and tasks A and B added: the first call takes A; the call made
     * for B returns at the size check; when A ends, the recursive call at the end takes B.
     */
    private suspend fun startNext() {
        var task: DownloadTask? = null

        try {
            mutex.withLock {
                if (activeUrls.size >= maxConcurrent) return
                if (pendingTasks.isEmpty()) return
                // Taking the first QUEUED task keeps FIFO order, and removing it before the lock
                // is released stops another caller from starting the same task.
                task = pendingTasks.firstOrNull { it.info.status == QUEUED }
                task?.let { pendingTasks.remove(it) }
                task?.let { task ->
                    activeUrls.add(task.info.taskId)
                    task.info.status = DOWNLOADING
                }
            }
            // The download itself runs without holding the lock
            val deleteResult: Boolean? = task?.execute()

            // The id leaves activeUrls before any callback fires, so the following startNext sees
            // a free slot.
            mutex.withLock {
                // Update status
                task?.let { task ->
                    task.info.status = if (deleteResult == true) COMPLETED else FAILED
                    activeUrls.remove(task.info.taskId)
                }
            }
            // A missing id or local path counts as failure even when execute returned true.
            if (deleteResult != true || task?.info == null || task?.info?.taskId.isNullOrEmpty() || task?.info?.localPath.isNullOrEmpty()) {
                callbackScope.launch {
                    task?.let { task ->
                        val errCode = "-1"
                        val errMsg = "downloadtask create failed"
                        task.callback.onFailed?.invoke(task.info.url ?: "", errMsg)
                    }
                }
            } else {
                // Success reports info.localPath, the path built in doDownload.
                callbackScope.launch {
                    task?.let { task ->
                        task.callback.onCompleted?.invoke(task.info.url ?: "", task.info.localPath ?: "")
                    }
                }
            }
            startNext()
        } catch (err: Throwable) {
            // Releasing the slot first keeps a task that threw from holding it for good.
            mutex.withLock {
                task?.let { task ->
                    activeUrls.remove(task.info.taskId)
                }
            }
            // Cancellation is rethrown after cleanup so the launching coroutine still cancels, and
            // no callback is sent.
            if (err is CancellationException) throw err
            task?.let { task ->
                task.info.status = FAILED
                // Unlike the normal path, this failure callback runs on the current coroutine, not
                // on callbackScope.
                task.callback.onFailed?.invoke(task.info.url, err.message ?: "Download failed")
                startNext()
            }
        }
    }

    fun addTask(
        remoteUrl: String,
        resourceType: String,
        block: (DownloadState2) -> Unit,
    ) {
        // An existing file is reported synchronously and no coroutine is launched.
        val isDownloaded = isDownloaded(remoteUrl)
        if (isDownloaded) {
            block.invoke(DownloadState2.Completed(remoteUrl, localPathOf(remoteUrl)))
            return
        }

        val downloadCallback = ResourceCallback(
            onProgress = { url, progress -> block.invoke(DownloadState2.DownloadProgress(url, progress)) },
            onCompleted = { url, localPath -> block.invoke(DownloadState2.Completed(url, localPath)) },
            onFailed = { url, msg -> block.invoke(DownloadState2.Failed(url, msg)) },
        )
        if (isDownloaded(remoteUrl) && localPathOf(remoteUrl).isNotBlank()) {
            downloadCallback.onCompleted.invoke(remoteUrl, localPathOf(remoteUrl))
        }
        // doDownload runs on AppContextProvider's scope, so addTask returns before the task is
        // queued.
        scope.launch {
            doDownload(remoteUrl, resourceType, downloadCallback)
        }
    }

    /**
     * A null or empty URL yields an empty string; any other URL maps to
     * pathForTask(taskIdFor(url)).
     */
    fun localPathOf(url: String?): String {
        if (url == null || url == "") return ""
        var localTaskPath = ""
        url.let { remoteUrl ->
            localTaskPath = pathForTask(
                taskIdFor(remoteUrl),
            )
        }
        return localTaskPath
    }

    fun pathForTask(
        taskId: String
    ): String {
        // For a task id "abc" this gives downloadDir followed by "/ResEffect/abc".
        return "${downloadDir}${resEffectSubDir}${taskId}"
    }

    fun isDownloaded(url: String): Boolean {
        val path: String = pathForTask(taskIdFor(url))
        return MediaFileUtil.exists(path)
    }

    /**
     * Task ids, and so file names and active-set entries, come from normalizeValue; two URLs that
     * normalize to the same value share one file.
     */
    private fun taskIdFor(
        url: String
    ): String {
        return AppConfigProxy.instance.normalizeValue(url)
    }

}
