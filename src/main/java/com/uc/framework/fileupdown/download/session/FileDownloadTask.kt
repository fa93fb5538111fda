/*
 * Drives one download record through its lifecycle. The companion's start marks the record
 * Downloading, then either posts a folder-start task or runs engine initialization in
 * startDownloadTask; when that succeeds, it hands the record to the adapter for its library.
 * Initialization failures go through tryRetry, which stores the error so that the next attempt
 * calls retryInitialize instead of initialize. pause, suspend and requeue change the record state
 * and shut down the transcoding timer, while transToFakeTranscoding starts a scheduled executor
 * whose ticks are sent to a TaskHandler on the main looper. Record changes are saved through the
 * repository and reported through the callback wrapper.
 */
package com.uc.framework.fileupdown.download.session

import apollo.ApolloDownloadService
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import com.uc.base.module.service.ServiceLocator
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.adapter.DownloadAdapterRegistry
import com.uc.framework.fileupdown.download.model.DlVideoTransStatus
import com.uc.framework.fileupdown.download.model.FileScanState
import com.uc.sdk.cms.CMSService
import com.ucweb.common.util.thread.ThreadManager
import app.util.sort.FileDownloadExecutor
import listener.DownloadConfig
import downloadcore.DownloadEngine
import file.download.repository.FileDownloadRepository
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class FileDownloadTask(
    bizId: String,
    record: FileDownloadRecord,
    processProvider: DownloadConfig,
    initializeProvider: DownloadEngine,
    callbackWrapper: SessionCallbackWrapper,
    repository: FileDownloadRepository,
    downloadAdapter: DownloadAdapterRegistry?,
    running: Boolean,
) {
    private val logger: DownloadLog.DownloadLogger = DownloadLog.createLogger("Task")
    private val processProvider: DownloadConfig = processProvider
    private val initializeProvider: DownloadEngine = initializeProvider
    private val callbackWrapper: SessionCallbackWrapper = callbackWrapper
    private val repository: FileDownloadRepository = repository
    private val adapter: DownloadAdapterRegistry? = downloadAdapter

    var record: FileDownloadRecord = record

    @Volatile
    var running: Boolean = running
    /**
     * Delay in milliseconds, both initial and between ticks, for the transcoding timer; the init
     * block may replace this default.
     */
    private var fakeTranscodingTime: Long = 1800L
    /**
     * Counts start attempts; it is incremented by startDownloadTask and startFolderDownloadTask,
     * and zeroed by resetRunCount and suspend. tryRetry allows a retry only while it is at most 3.
     */
    private var runCount: Int = 0
    /**
     * Set by cancel and requeue and cleared only by resetWithRecord. While set, it blocks retries
     * and folder starts, and startDownloadTask returns false without reporting a failure.
     */
    private var cancelled: Boolean = false
    var suggestion: String = ""
    var maxSessions: Int = 1
        private set
    var maxRunningPart: Int = 5
        private set
    var curRunningPart: Int = 1
        private set
    var isAutoRetry: Boolean = true
        private set

    private var errorCode: Int = 0
    private var errorMessage: String = ""

    // Set when the next start should re-initialize with the last error
    @Volatile
    private var resumeOnRetry: Boolean = false
    private var transcodingTimer: ScheduledExecutorService? = null
    private var mainHandler: Handler? = null

    var url: String = ""

    init {
        val paramConfig = CMSService.getInstance().getParamConfig(
            "clouddrive_dl_fake_transcoding_time",
            1800.toString()
        )
        // A param value that is not a number falls back to 1800.
        fakeTranscodingTime = paramConfig.toLongOrNull() ?: 1800L
    }

    val recordId2: String
        get() = record.recordId

    val isGroup: Boolean
        get() = record.isGroup

    fun setAutoRetry(retryCount: Int, enabled: Boolean) {
        isAutoRetry = enabled
    }

    fun initMaxSessions(count: Int) {
        // Clamps to at least one, so a count of 0 or less gives 1.
        maxSessions = max(count, 1)
        if (record.isGroup) {
        }
    }

    fun setRunningPartCount(partCount: Int) {
        logger.logEventRecord(
            record, "setRunningPartCount",
            "from", curRunningPart,
            "to", partCount,
            "maxRunningParts", maxRunningPart
        )
        curRunningPart = partCount
        // The new part count is passed to the adapter implementation for the record's dlRefLib;
        // nothing happens when the adapter is null or has no implementation.
        adapter?.getImpl(record.dlRefLib)?.onRecordError(record, curRunningPart)
    }

    fun tryRetry(code: Int, message: String): Boolean {
        // A retry needs three things: the task is not cancelled, runCount is at most 3, and the
        // process provider agrees. For example, after a fourth failed attempt runCount is 4, so no
        // retry is allowed until resetRunCount or suspend.
        val result = cancelled.not() && (runCount == 0 || runCount <= 3) &&
                processProvider.shouldRetry(record, code, message)
        if (result) {
            errorCode = code
            errorMessage = message
            // Arms the next startDownloadTask to call retryInitialize with the stored code and
            // message.
            resumeOnRetry = true
        }
        return result
    }

    var isQueueCancelled = false
        private set

    fun restart() {
        // Goes straight to the adapter, skipping the state change and initialization done by the
        // companion's start.
        startDownload(record)
    }

    fun resetRunCount() {
        runCount = 0
    }

    fun pause() {
        // A Converting record keeps its state; the scan state is paused only when scanning is
        // enabled and unfinished.
        if (record.state != FileDownloadRecord.State.Converting) {
            record.state = FileDownloadRecord.State.Pause
        }
        if (record.isFileScanEnable && !record.isScanFinish) {
            record.scanState = FileScanState.SCAN_PAUSE
        }
        transcodingTimer?.shutdown()
        transcodingTimer = null
    }

    fun resetWithRecord(updated: FileDownloadRecord) {
        record = updated
        // Clears the cancel flag so the task can run again; isQueueCancelled is left unchanged.
        cancelled = false
    }

    fun updateMaxSessions(count: Int) {
        maxSessions = max(count, 1)
        // Also pushes the clamped value to the manager as the session priority.
        FileDownloadManager.getInstance().setSessionPriority(record.recordId, maxSessions)
    }

    fun cancel() {
        cancelled = true
    }

    fun requeue() {
        // Runs at most once per cancel cycle. After it, both flags stay set, and only
        // resetWithRecord clears cancelled.
        if (cancelled || isQueueCancelled) {
            return
        }
        cancelled = true
        isQueueCancelled = true
        record.state = FileDownloadRecord.State.Queueing
        transcodingTimer?.shutdown()
        transcodingTimer = null
        val mgr = FileDownloadManager.getInstance()
        // A null sessionId is passed as an empty string.
        mgr.toggleTask(record.sessionId ?: "", recordId2, record.isGroup)
    }

    fun suspend() {
        // Zeroing runCount restores the full retry budget; only Downloading or Queueing records
        // become Suspend.
        runCount = 0
        if (record.state == FileDownloadRecord.State.Downloading ||
            record.state == FileDownloadRecord.State.Queueing) {
            record.state = FileDownloadRecord.State.Suspend
        }
        transcodingTimer?.shutdown()
        transcodingTimer = null
    }

    fun transToFakeTranscoding() {
        logger.logEventRecord(record, "transToFakeVideoTranscoding")
        record.state = FileDownloadRecord.State.Transforming
        // Guards against creating a second executor on repeated calls; the main-looper handler is
        // created once and reused.
        if (transcodingTimer == null) {
            if (mainHandler == null) {
                mainHandler = TaskHandler(this, Looper.getMainLooper())
            }
            transcodingTimer = Executors.newScheduledThreadPool(1).apply {
                scheduleWithFixedDelay(
                    { notifyTick(this@FileDownloadTask) },
                    fakeTranscodingTime,
                    fakeTranscodingTime,
                    TimeUnit.MILLISECONDS
                )
            }
        }
        repository.updateRecord(record)
        callbackWrapper.notifyVideoTransCoding(record)
    }

    /**
     * For m3u8 downloads, replaces the last extension with .m3u8. For example, "clip.mp4" becomes
     * "clip.m3u8" and "a.b.ts" becomes "a.b.m3u8". A name with no dot, or only a leading dot,
     * keeps its whole text, so ".ts" becomes ".ts.m3u8". Other downloads return fileName
     * unchanged.
     */
    private fun buildM3u8FileName(): String {
        var name = record.fileName
        if (record.isM3u8Dl) {
            val dotIdx = name.lastIndexOf('.')
            if (dotIdx > 0) {
                name = name.substring(0, dotIdx)
            }
            name = "$name.m3u8"
        }
        return name
    }

    private fun startDownload(record: FileDownloadRecord) {
        adapter?.getImpl(record.dlRefLib)?.let { processor ->
            if (processor.startTask(record, curRunningPart)) {
                processProvider.onSessionReady(record)
            }
        }
        logger.logEventRecord(
            record, "startDownload",
            "state", record.state.name,
            "dlRefLib", record.dlRefLib,
            "curRunningPart", curRunningPart,
            "maxRunningPart", maxRunningPart
        )
    }

    @Throws(RemoteException::class)
    fun startDownloadTask(): Boolean {
        val rec = record
        if (rec.state != FileDownloadRecord.State.Downloading) {
            return false
        }
        var failure: Exception? = null
        try {
            // retryInitialize is used only when tryRetry armed a retry after at least one earlier
            // attempt.
            if (runCount > 0 && resumeOnRetry) {
                initializeProvider.retryInitialize(rec, errorCode, errorMessage)
            } else {
                initializeProvider.initialize(rec)
            }
            rec.fileNameLocalInReal = buildM3u8FileName()
        } catch (e: Exception) {
            failure = e
        } finally {
            // Runs even when initialization throws, so every attempt counts toward the retry limit
            // and a stored retry is used only once.
            runCount++
            resumeOnRetry = false
        }

        // The state is read after initialization, which may have changed it.
        val stateSnap = rec.state
        logger.logEventRecord(
            rec, "startDownloadTask",
            "state", stateSnap.name,
            "cancelled", cancelled,
            "runCount", runCount,
            "errMsg", (failure?.toString() ?: "")
        )

        // Initialization can finish the download outright. Success is reported and false is
        // returned, so start does not hand the record to the adapter but does call renameTaskFile.
        if (rec.state == FileDownloadRecord.State.Downloaded) {
            processProvider.onTaskSuccess(rec)
            repository.updateRecord(rec)
            callbackWrapper.notifySuccess(rec)
            return false
        } else if (cancelled || 
                   stateSnap == FileDownloadRecord.State.Pause || 
                   stateSnap == FileDownloadRecord.State.Suspend) {
            return false
        } else {
            if (failure != null) {
                rec.state = FileDownloadRecord.State.Fail
                val errMsg = failure.message ?: ""
                // Only ErrorCodeException carries a status code; any other exception is reported
                // with code 0.
                val code = if (failure is ErrorCodeException) {
                    failure.statusCode
                } else {
                    0
                }
                // When a retry is allowed, the record stays in Fail and is handed to the manager's
                // session record instead of being reported as a failure.
                if (tryRetry(code, errMsg)) {
                    FileDownloadManager.getInstance().updateSessionRecord(
                        this.record.sessionId ?: "",
                        rec
                    )
                    return false
                }
                processProvider.onTaskFailure(rec, code, errMsg,
                    "download_fail_node_pre_request")
                repository.updateRecord(rec)
                callbackWrapper.notifyFailure(rec, code, errMsg)
                return false
            } else {
                repository.updateRecord(rec)
                // True only when initialization succeeded and the record is still in none of the
                // states handled above, which tells start to continue with the adapter.
                return true
            }
        }
    }

    fun startFolderDownloadTask(folderSessionId: String): Boolean {
        val rec = record
        logger.logEventRecord(
            rec, "startFolderDownloadTask",
            "state", rec.state.name,
            "cancelled", cancelled,
            "folderSessionId", folderSessionId
        )
        // Folders skip engine initialization; this path only counts the run and clears any armed
        // retry.
        if (cancelled || rec.state != FileDownloadRecord.State.Downloading) {
            return false
        }
        runCount++
        resumeOnRetry = false
        callbackWrapper.let {
            // The folder start is posted to thread 2 only when the wrapper is enabled, yet the
            // method returns true either way.
            if (it.isEnabled()) {
                ThreadManager.post(2, SessionFolderStartTask(it, rec, folderSessionId))
            }
        }
        FileDownloadManager.getInstance().setSessionPriority(rec.recordId, maxSessions)
        return true
    }

    companion object {
        @JvmStatic
        fun start(task: FileDownloadTask) {
            val rec = task.record
            rec.state = FileDownloadRecord.State.Downloading
            rec.videoTransStatus = DlVideoTransStatus.ALREADY_SUCCESS.status
            task.processProvider.onVideoTransFinish(rec, true, true, 0, "")
            task.repository.updateRecord(rec)
            val sessionId = rec.sessionId ?: ""
            val recId = task.recordId2
            task.logger.logEventRecord(rec, "startTask", "fileName", rec.fileName)
            if (!task.running) {
                task.logger.logErrorRecordMsg(rec, "startTask", "not_running")
                return
            }
            val ok = if (rec.isFolder) {
                task.startFolderDownloadTask(sessionId)
            } else {
                // Because running is volatile and can change during initialization, it is checked
                // again before the adapter starts.
                task.startDownloadTask().also { success ->
                    if (success && task.running) {
                        task.startDownload(rec)
                    }
                }
            }
            // Any false result, including the already-Downloaded case, leads to renameTaskFile for
            // this record.
            if (!ok) {
                task.logger.logErrorRecordMsg(
                    rec, "startTask", "start_fail",
                    "state", rec.state.name,
                    "fileName", rec.fileName,
                    "running", task.running
                )
                FileDownloadManager.getInstance().renameTaskFile(sessionId, recId)
            }
        }

        @JvmStatic
        fun notifyTick(task: FileDownloadTask) {
            // Does nothing until transToFakeTranscoding has created the handler.
            task.mainHandler?.sendEmptyMessage(0)
        }

        @JvmStatic
        fun getLogger(task: FileDownloadTask): DownloadLog.DownloadLogger {
            return task.logger
        }

        @JvmStatic
        fun getRecordOf(task: FileDownloadTask): FileDownloadRecord {
            return task.record
        }

        // Ends the fake transcoding phase and starts the download again
        @JvmStatic
        fun handleTimeEnd(task: FileDownloadTask) {
            val rec = task.record
            task.logger.logEventRecord(rec, "onTimeEnd", "fileName", rec.fileName)
            // The timer is stopped before restarting, so no further ticks arrive.
            task.transcodingTimer?.shutdown()
            task.transcodingTimer = null
            // start runs on FileDownloadExecutor, not on the calling thread.
            FileDownloadExecutor.post2 { start(task) }
        }
    }

    fun configureParts(isVip: Boolean, maxParts: Int) {
        // Group records are fixed to a single part.
        if (record.isGroup) {
            curRunningPart = 1
            maxRunningPart = 1
            return
        }
        if (isVip) {
            val tier = ServiceLocator
                .getService(ApolloDownloadService::class.java)
                .getVipLevel()
            if (tier == "SUPER_VIP" || tier == "Z_VIP") {
                // Top-tier members get one part per part size, capped by maxParts
                curRunningPart = 1
                val size = record.partSize
                // Gives one part per part size, capped by maxParts. For example, a totalSize of
                // 100,000,000 with a partSize of 10,000,000 gives 10, which is cut to 8 when
                // maxParts is 8. A file smaller than one part gives 0, which is raised to 1.
                maxRunningPart = min(
                    max(1, (record.totalSize / if (size <= 0) 20485670 else size).toInt()),
                    maxParts
                )
                return
            }
        }
        // A non-numeric param or any exception gives 5, and a value of zero or less also becomes
        // 5; the current and maximum part counts are then set to the same value.
        val value = try {
            val paramConfig = CMSService.getInstance()
                .getParamConfig("cloud_driver_apollo_dwn_max_connection", "5")
            paramConfig.toInt()
        } catch (t: Throwable) {
            5
        }
        val parts = if (value <= 0) 5 else value
        curRunningPart = parts
        maxRunningPart = parts
    }
}
