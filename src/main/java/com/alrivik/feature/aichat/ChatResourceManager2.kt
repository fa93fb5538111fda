/*
 * Handles chat resource downloads in two ways. addTask sends a feature download through the shared
 * DownloadManager2, with this object as its state listener, and keeps one DownloadEntry per
 * download id in activeTasks so repeated requests share a result. download() hands a URL to
 * QuarkDownloader as a visible, resumable download, asking for storage permission first below
 * Android Q. The listener callbacks find the entry by id: onStart2 starts its trace, and
 * onSuccess2 or onFailure2 remove the entry and complete it, which sends the result to every
 * callback and traces the elapsed time. Callbacks for ids with no entry here are ignored.
 */
package com.alrivik.feature.aichat

import android.content.Context
import android.os.Build
import android.webkit.ValueCallback
import com.uc.quark.DownloadTaskParams
import com.uc.quark.QuarkDownloader
import com.uc.quark.filedownloader.model.Priority
import com.alrivik.chat.config.DownloadOptions
import com.alrivik.chat.config.download.ChatDownloadResult
import com.alrivik.chat.config.download.DownloadCallback
import com.alrivik.chat.config.download.DownloadRequestHandler
import com.alrivik.chat.config.download.DownloadTask2
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.feature.download.DownloadManager2
import com.alrivik.feature.download.DownloadManagerHolder
import com.alrivik.feature.download.DownloadStateListener
import com.alrivik.feature.download.FeatureDownloadTask
import com.alrivik.services.permission.PermissionRequest2
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.permission.scene.StorageScene
import app.chat.trace.ResourceDownloadTrace
import java.io.File
import messaging.MessageBus

object ChatResourceManager2 : DownloadRequestHandler, DownloadStateListener {
    private const val TAG = "ChatResourceManager"

    /**
     * The manager is fetched from the holder on first use, not when the object is initialised.
     */
    private val downloadManager: Lazy<DownloadManager2> = lazy {
        DownloadManagerHolder.getInstance().getDownloadManager()
    }
    /**
     * Keyed by download id. Every read and write happens inside synchronized(activeTasks).
     */
    private val activeTasks = HashMap<Int, DownloadEntry>()

    /**
     * Holds one in-flight download. startTime is taken when the entry is created in addTask, so
     * the traced duration runs from the accepted add to completion.
     */
    class DownloadEntry(val task: DownloadTask2) {
        val callbacks = DownloadResultDispatcher()
        private var trace: TraceRecord? = null
        private val startTime = System.currentTimeMillis()

        fun complete(result: ChatDownloadResult) {
            callbacks.onResult(result)
            // The trace is still null here if onStart2 never ran for this id, for example when a
            // failure arrives before any start.
            ResourceDownloadTrace.traceResult(System.currentTimeMillis() - startTime, trace, result)
        }

        fun startTrace() {
            trace = ResourceDownloadTrace.startTrace(task)
        }
    }

    override fun addTask(
        task: DownloadTask2,
        options: DownloadOptions?,
        callback: DownloadCallback?
    ) {
        val url = task.getDownloadUrl()
        // Without an explicit id the URL hash is used, so two requests for the same URL with no id
        // map to the same entry.
        val downloadId = task.getDownloadId() ?: url.hashCode()
        val featureTask = FeatureDownloadTask.FeatureDownloadTaskBuilder().apply {
            url(url)
            id(downloadId)
            priority(com.alrivik.feature.download.Priority.HIGH)
            filePath(task.getSavePath() + File.separator + task.getFileName())
            listener(this@ChatResourceManager2)
        }.build()

        // The manager already has this id. If this object holds an entry, the caller joins it and
        // later gets the same result. If there is no entry, the task belongs to another user of
        // the manager and the caller fails at once with "error:other one downloading".
        if (downloadManager.value.hasTask(downloadId)) {
            var inQueue = false
            synchronized(activeTasks) {
                val entry = activeTasks[downloadId]
                if (entry != null && callback != null) {
                    entry.callbacks.addListener(callback)
                    inQueue = true
                } else if (entry != null) {
                    inQueue = true
                }
            }
            if (!inQueue) {
                callback?.onResult(ChatDownloadResult(task, false, "", "", "error:other one downloading", null))
            }
            return
        }
        val ret = downloadManager.value.add(featureTask)
        TraceLogger2.d(TAG, "add download task url=$url, downloadId=$downloadId, ret=$ret")
        // Only -1 means the add failed; any other return value is treated as accepted.
        if (ret != -1) {
            val entry = synchronized(activeTasks) {
                // getOrPut keeps any entry that already exists, so all callbacks for one id
                // collect on a single dispatcher.
                activeTasks.getOrPut(downloadId) {
                    DownloadEntry(task)
                }
            }
            if (callback != null) {
                entry.callbacks.addListener(callback)
            }
        } else {
            callback?.onResult(ChatDownloadResult(task, false, "", "", "add download task failed", null))
        }
    }

    override fun download(url: String, suggestFileName: String?, context: Context?) {
        // From Q onward the download starts directly. On older versions it starts only inside the
        // permission callback, and a denial does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startQuarkDownload(url, suggestFileName)
        } else {
            val callback = ValueCallback<Boolean> {
                startDownloadAfterPermission(url, suggestFileName, it)
            }
            PermissionsUtil.requestPermission(
                callback,
                PermissionRequest2(
                    PermissionRequest2.Builder().apply {
                        setForceShowUI(true)
                        setRequestSid("JsApiBase_ReqStoragePermission")
                    }
                ),
                StorageScene.FILE_MANAGER
            )
        }
    }

    private fun startDownloadAfterPermission(
        url: String,
        fileName: String?,
        granted: Boolean
    ) {
        if (granted) {
            startQuarkDownload(url, fileName)
        }
    }

    private fun startQuarkDownload(
        url: String,
        fileName: String?
    ) {
        // The download controller is notified before the task is created.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_NOTIFY_DOWNLOAD_CONTROLLER_LUNCH)
        val extraInfo = HashMap<String, String>().apply {
            put("biz_type", "chat")
            put("entry", "quark_document")
            put("need_multi_notify","1")
        }
        val downloadTask = QuarkDownloader.getInstance().createTask(
            DownloadTaskParams.DownloadTaskParamsBuilder().apply {
                setUrl(url)
                setPriority(Priority.NORMAL)
                // Without a suggested name the file is named after the URL's hash in decimal, for
                // example "-12345" for a hash of -12345.
                setFileName(fileName ?: url.hashCode().toString())
                setOriginUrl(url)
                setSilent(false)
                setShowNotification(true)
                setResumable(true)
            }.build()
        )
        downloadTask.setRetryEnabled(true)
        downloadTask.reset()
    }

    override fun onStart2(downloadId: Int, totalBytes: Long) {
        val entry = synchronized(activeTasks) {
            // This return is a non-local return from onStart2 through the inline synchronized
            // block, so unknown ids skip startTrace.
            activeTasks[downloadId] ?: return
        }
        entry.startTrace()
        TraceLogger2.d(TAG, "onStart() called with: downloadId = [$downloadId], totalBytes = [$totalBytes]")
    }

    /**
     * 进度更新
     *
     * @param downloadId      任务Id
     * @param downloadedBytes 已下载文件大小
     * @param totalBytes      总文件大小
     */
    override fun onProgress(downloadId: Int, downloadedBytes: Long, totalBytes: Long) {
    }

    /**
     * 下载成功
     *
     * @param downloadId  任务Id
     * @param filePath    文件路径
     * @param unzipPath   解压路径，可以为null
     */
    override fun onSuccess2(downloadId: Int, filePath: String, unzipPath: String?) {
        TraceLogger2.d(TAG, "onSuccess() called with: downloadId = [$downloadId], filePath = [$filePath], unzipPath = [$unzipPath]")
        val entry = synchronized(activeTasks) {
            // Removing under the lock makes completion one-shot: a later success or failure for
            // the same id finds nothing and returns.
            activeTasks.remove(downloadId)
        } ?: return
        entry.complete(
            ChatDownloadResult(
                task = entry.task,
                success = true,
                path = filePath,
                unzipPath = unzipPath,
                errorCode = "success",
                errorMsg = null
            )
        )
    }

    /**
     * 下载失败
     *
     * @param downloadId 任务Id
     * @param errCode    错误码
     * @param errMsg     失败信息
     */
    override fun onFailure2(downloadId: Int, errCode: Int, errMsg: String) {
        TraceLogger2.d(TAG, "onFailure() called with: downloadId = [$downloadId], statusCode = [$errCode], errMsg = [$errMsg]")
        val entry = synchronized(activeTasks) {
            activeTasks.remove(downloadId)
        } ?: return
        // errCode is passed on as its decimal string, for example 404 becomes "404". The path
        // fields keep the constructor defaults.
        entry.complete(
            ChatDownloadResult(
                task = entry.task,
                success = false,
                errorCode = errCode.toString(),
                errorMsg = errMsg
            )
        )
    }

    /**
     * Retries are only logged. The entry stays registered until success or failure.
     */
    override fun onRetry2(downloadId: Int) {
        TraceLogger2.d(TAG, "onRetry() called with: downloadId = [$downloadId]")
    }
}
