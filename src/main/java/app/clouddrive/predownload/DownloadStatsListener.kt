/*
 * Listens to download-engine callbacks for cloud-drive records, keeps per-record timing, feeds the
 * zero-speed and speed monitors, and turns each lifecycle step into a stats event or tracing span.
 * Three maps keyed by recordId carry state between callbacks: startTimes holds wall-clock slices
 * added to record.totalTime, runTimers holds run time that excludes paused periods, and
 * perfStartTimes marks the packaging phase opened by onPackageBegin and closed by
 * reportDownloadEnd. Create and start callbacks open timers, pause or suspend updates close the
 * current run slice, and success, failure and delete remove the entries. shouldRetry decides
 * retries from the error code and, for one storage error, from probing whether the target file can
 * be written.
 */
package app.clouddrive.predownload

import android.os.SystemClock
import android.text.TextUtils
import com.efs.tracing.SpanStatus
import com.efs.tracing.k_2
import com.efs.tracing.l_2
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.FileDownloadRecord.State
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface
import com.uc.framework.fileupdown.download.adapter.apollo.model.SwitchSourceReason
import com.uc.framework.fileupdown.download.model.DlVideoTransStatus
import com.uc.framework.fileupdown.download.session.FileDownloadSession
import com.alrivik.feature.clouddrive.CloudDriveNames
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.CloudDriveStats.PerformanceStats
import com.alrivik.feature.clouddrive.download.DownloadSessionCenter
import com.alrivik.feature.clouddrive.download.DownloadTrace
import com.alrivik.feature.clouddrive.download.videotranscoding.VideoTransStatusQueryTask
import com.alrivik.feature.clouddrive.download.videotranscoding.VideoTransStats
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import app.livephoto.convert.LiveConvertSwitch
import app.util.sort.SortHelper
import app.download.speedrace.SpeedRaceReporter
import app.clouddownload2.DownloadDirectoryRepair
import app.download2.SpeedDetail
import app.clouddrive.speedtest.ReportTypeCallback
import app.clouddrive.speedtest.SpeedTestClient
import app.clouddrive.speedtest.SpeedTestManager
import app.clouddrive.speedtest.SpeedTestTask
import download.speed.DownloadSpeedMonitor
import download.zerospeed.ZeroSpeedMonitor
import file.download.repository.FileDownloadRepository
import fileutil.FileUtil
import listener.DownloadConfig
import mediatype.MediaTypeUtil
import switchsource.DownloadStatusInfo
import switchsource.SwitchSourceResult as SwitchSourceEvent
import switchsource.SwitchSourceResult.Detail as SourceCompare
import switchsource.SwitchSourceResult.IpRequestResult as Status
import switchsource.SwitchSourceResult.ErrorResult as SwitchError
import util.StringUtils2
import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.regex.Pattern

/**
 * 下载配置监听
 */
class DownloadStatsListener : DownloadConfig {
    private val logger = DownloadLog.createLogger("ProcessProvider")
    /**
     * Null until startVideoTransQuery builds it; after that the same instance is stopped and
     * restarted.
     */
    private var videoTransTask: VideoTransStatusQueryTask? = null

    //用于累计任务的下载耗时
    private val startTimes: MutableMap<String, Long> = HashMap()

    //用于记录任务的打包开始时间
    private val perfStartTimes: MutableMap<String, Long> = HashMap()

    //用于统计任务的运行时间（不包含 暂停时间）
    private val runTimers: MutableMap<String, RunTimer> = HashMap()

    /**
     * A startTime of 0 means the timer is paused. accumulatedTime is the run total so far, and it
     * is seeded from record.totalRunTime when the timer is first created.
     */
    private class RunTimer(var startTime: Long) {
        var accumulatedTime: Long = 0
    }

    /**
     * Closes the open run slice and passes the running total, not just the latest slice, to
     * appendTotalRunTime. Example: started at 1000 and paused at 4000 gives 3000. Resumed at 6000
     * and closed at 8000 gives 5000. A paused timer (startTime 0) is skipped, so a second pause
     * adds nothing.
     */
    private fun accumulateRunTime(record: FileDownloadRecord) {
        synchronized(runTimers) {
            val timer = runTimers[record.recordId]
            val now = SystemClock.uptimeMillis()
            // Both a missing timer and an already closed one are ignored here.
            if (timer != null && timer.startTime != 0L) {
                timer.accumulatedTime += now - timer.startTime
                record.appendTotalRunTime(timer.accumulatedTime)
                timer.startTime = 0
            }
        }
    }

    /**
     * Adds the time since the previous call to record.totalTime and then restarts the slice at
     * now. Repeated calls therefore add only each new interval. Example: stored 1000 and now 1500
     * appends 500 and stores 1500. On the first call nothing is appended and only the start is
     * stored.
     */
    private fun updateElapsedTime(record: FileDownloadRecord) {
        synchronized(startTimes) {
            val startTime = startTimes[record.recordId]
            val now = SystemClock.uptimeMillis()
            if (startTime != null && startTime > 0) {
                record.appendTotalTime(now - startTime)
            }
            startTimes[record.recordId] = now
        }
    }

    /**
     * Returns the removed timer so callers can read accumulatedTime after accumulateRunTime has
     * closed the last slice. Returns null if no timer exists.
     */
    private fun removeRunTimer(record: FileDownloadRecord): RunTimer? {
        synchronized(runTimers) { return runTimers.remove(record.recordId) }
    }

    /**
     * 重置文件名、确保文件存在并检查是否可写，可写时清空相关字段
     *
     * @param record 下载任务实体
     * @return 是否可写
     */
    private fun prepareFileForWrite(record: FileDownloadRecord): Boolean {
        val oriName = record.fileName
        // If sanitizing changes the name, the sanitized name is used as is. Otherwise the
        // unchanged name is passed through conflict resolution against the session.
        val newName = CloudDriveNames.sanitizeFileName(oriName)
        if (!TextUtils.equals(oriName, newName)) { // 下载文件名是否同名，不同名则重命名
            record.fileName = newName
        } else { // 同名，要从会话任务中计算当前文件的名后重命名
            val recordList = Collections.singletonList(record)
            // A mutable copy of the ids returned for this record's session, handed to
            // resolveNameConflicts along with a one-element list holding only this record.
            val sessionRecords: MutableSet<String> = HashSet(
                FileDownloadManager.getInstance().getSessionIds(
                    record.sessionId
                )
            )
            SortHelper.resolveNameConflicts(recordList, sessionRecords)
        }
        // check file exist
        val file = File(record.filePath, record.fileName)
        if (!file.exists()) {
            // createNewFile can throw IOException; the caller in shouldRetry catches it.
            file.createNewFile()
        }
        val canWrite = file.canWrite()
        // Record fields are cleared only when the probe file is writable. On failure the record
        // keeps its retry mark and cache key.
        if (canWrite) {
            // 重命名恢复成功 标记为已恢复过
            record.markRetryByDlNoPermission()
            record.setCustomCacheKey("")
            // 已有下载进度时重置耗时统计
            if (record.downloadedSize > 0) {
                record.totalTime = 0
                record.totalRunTime = 0
            }
        }
        return canWrite
    }

    /**
     * Creates a timer on first use, seeded with any run time already stored on the record. Reopens
     * a paused timer by setting startTime. A timer that is already running is left untouched, so
     * duplicate start callbacks do not restart its slice.
     */
    private fun startRunTimer(record: FileDownloadRecord) {
        synchronized(runTimers) {
            var timer = runTimers[record.recordId]
            val now = SystemClock.uptimeMillis()
            if (timer == null) {
                timer = RunTimer(now)
                runTimers[record.recordId] = timer
                if (record.totalRunTime > 0) {
                    timer.accumulatedTime = record.totalRunTime
                }
            } else if (timer.startTime == 0L) {
                timer.startTime = now
            }
        }
    }

    override fun onTaskCreate(record: FileDownloadRecord) {
        logger.logEventRecord(
            record, "onCreate", *arrayOf<Any>(
                "fileName", record.fileName
            )
        )
        // The elapsed-time slice and the run timer both begin when the task is created;
        // onTaskStart calls them again for later resumes.
        updateElapsedTime(record)
        startRunTimer(record)
        ZeroSpeedMonitor.onTaskCreate(record)
        DownloadSpeedMonitor.onRecordStart(record)
    }

    override fun onTaskStart(
        downloadInterface: IFileDownloadInterface,
        record: FileDownloadRecord,
        speed: Long, progress: Long
    ) {
        // Calling this again on start closes any wall-clock slice that has been open since
        // creation and begins a new one.
        updateElapsedTime(record)
        startRunTimer(record)
        ZeroSpeedMonitor.onTaskProgress(record)
        DownloadSpeedMonitor.onRecordEnd(record)
    }

    override fun onTaskProgress(
        record: FileDownloadRecord,
        blockIndex: Int,
        routines: HashSet<String>,
        detail: SpeedDetail, timeStamp: Long
    ) {
        ZeroSpeedMonitor.reportForeZeroSpeed(record, blockIndex, routines, detail, timeStamp)
    }

    override fun onProcessPause(
        record: FileDownloadRecord, blockIndex: Int,
        routines: HashSet<String>,
        detail: SpeedDetail, timeStamp: Long
    ) {
        ZeroSpeedMonitor.reportZeroSpeed(record, blockIndex, routines, detail, timeStamp)
    }

    /**
     * The monitor's config is loaded once, before the first speed summary is reported.
     */
    override fun onSessionReady(record: FileDownloadRecord) {
        if (!DownloadSpeedMonitor.configLoaded) {
            DownloadSpeedMonitor.loadConfig()
        }
        DownloadSpeedMonitor.reportSpeedSummary()
        ZeroSpeedMonitor.onTaskSubmit(record)
    }

    override fun onTaskPrepared(record: FileDownloadRecord) {
        ZeroSpeedMonitor.onTaskPause(record)
        DownloadSpeedMonitor.onRecordSuccess(record)
    }

    override fun onTaskSuccess(record: FileDownloadRecord) {
        logger.logEventRecordKv(record, "onSuccess")
        // Unlike updateElapsedTime, this closes the final slice and drops the entry instead of
        // restarting it.
        var startTime: Long = 0
        synchronized(startTimes) {
            val now = SystemClock.uptimeMillis()
            startTime = startTimes[record.recordId] ?: 0
            if (startTime > 0) {
                record.appendTotalTime(now - startTime)
            }
            startTimes.remove(record.recordId)
        }
        // url 为空视为秒传
        val resultCode: CloudDriveStats.PerformanceStats.ResultCode =
            if (TextUtils.isEmpty(record.url)) {
                CloudDriveStats.PerformanceStats.ResultCode.FAST_SUCC
            } else {
                CloudDriveStats.PerformanceStats.ResultCode.SUCC
            }
        // accumulateRunTime must run before removeRunTimer, or the last open slice would be
        // missing from the reported run time.
        accumulateRunTime(record)
        val timer = removeRunTimer(record)
        CloudDriveStats.PerformanceStats.reportDownloadEnd(
            record,
            resultCode,
            0, null, null, timer?.accumulatedTime ?: 0
        )
        ZeroSpeedMonitor.onTaskFinish(record.recordId)
        DownloadSpeedMonitor.onRecordIdUpdate(record.recordId, true)
        // The speed test is posted to thread type 1 and runs SPEED_TEST_REPORT_DELAY_MS (3000 ms)
        // after success, and only for SUCC results.
        if (resultCode == CloudDriveStats.PerformanceStats.ResultCode.SUCC && DownloadSpeedMonitor.speedTestEnabled) {
            ThreadManager.postDelayed(
                1,
                { SpeedTestManager.tryToTestDownloadSpeed(record) },
                SPEED_TEST_REPORT_DELAY_MS
            )
        }
        LiveConvertSwitch.onDownloadSuccess(record)
    }

    override fun onTaskFailure(
        record: FileDownloadRecord, code: Int,
        message: String?, errorNode: String?
    ) {
        logger.logErrorRecordCode(
            record, "onFailure", code, message, "errorNode", errorNode
        )
        // On HTTP 403 the url is cleared before the failure is reported, the same as in
        // shouldRetry.
        if (403 == code) {
            record.url = ""
        }
        accumulateRunTime(record)
        val timer = removeRunTimer(record)
        // Reported as 0 when no run timer existed for the record.
        val runTime = timer?.accumulatedTime ?: 0
        CloudDriveStats.PerformanceStats.reportDownloadEnd(
            record,
            CloudDriveStats.PerformanceStats.ResultCode.FAIL, code, message, errorNode, runTime
        )
        // The start-time entry is dropped without being added to totalTime, unlike onTaskSuccess.
        removeStartTime(record)
        ZeroSpeedMonitor.onTaskFinish(record.recordId)
        DownloadSpeedMonitor.onRecordIdUpdate(record.recordId, false)
    }

    override fun onVideoTransFinish(
        record: FileDownloadRecord, isSuccess: Boolean, isByRePass: Boolean,
        errorCode: Int, errorMsg: String
    ) {
        // A result is reported only when the record's status already equals ALREADY_SUCCESS;
        // errorCode and errorMsg are not used in the report.
        if (TextUtils.equals(
                record.videoTransStatus,
                DlVideoTransStatus.ALREADY_SUCCESS.status
            )
        ) {
            VideoTransStats.report(
                record,
                if (isSuccess) CloudDriveStats.PerformanceStats.ResultCode.SUCC else CloudDriveStats.PerformanceStats.ResultCode.FAIL,
                isByRePass
            )
        }
    }

    @Synchronized
    private fun removeStartTime(record: FileDownloadRecord) {
        synchronized(startTimes) { startTimes.remove(record.recordId) }
    }

    /**
     * This overload also clears both timers and reports the full set of record dimensions. The
     * id-only overload below cannot do that.
     */
    override fun onTaskDelete(record: FileDownloadRecord) {
        logger.logEventRecordKv(record, "onDelete")
        removeStartTime(record)
        removeRunTimer(record)
        val map: MutableMap<String, String> = HashMap()
        map["ev_ac"] = "download"
        map["record_id"] = record.recordId
        map["action"] = "delete"
        map["download_lib"] = record.dlRefLib
        map["content_type"] = record.contentType
        map["total_size"] = record.totalSize.toString()
        map["fid"] = record.fid
        map["download_source"] = record.downloadSource
        map["session_type"] = CloudDriveStats.PerformanceStats.getDownloadSessionType(record)
        map["is_video"] = if (MediaTypeUtil.isVideo(record.fileName, record.contentType)) "1" else "0"
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, map)
    }

    /**
     * Only the id is known here, so the event carries just ev_ac, record_id and action. The local
     * timer maps are not touched, but the monitors are still told the record has finished.
     */
    override fun onTaskDelete(recordId: String) {
        logger.logEventIds(recordId, "onDelete")
        val map: MutableMap<String, String> = HashMap()
        map["ev_ac"] = "download"
        map["record_id"] = recordId
        map["action"] = "delete"
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, map)
        ZeroSpeedMonitor.onTaskFinish(recordId)
        DownloadSpeedMonitor.onRecordIdUpdate(recordId, false)
    }

    /**
     * Returns true when the engine should retry. A successful directory recovery returns true at
     * once. Otherwise retry starts from true and can be turned off by the storage probe or by the
     * list of codes that never retry. Examples: 403 with any message clears url and retries. 21001
     * never retries. -10009 retries only when its message matches and the file turns out to be
     * writable.
     */
    override fun shouldRetry(record: FileDownloadRecord, code: Int, message: String): Boolean {
        logger.logEventRecord(
            record, "shouldRetry",
            *arrayOf<Any>("errCode", code, "errMsg", message)
        )
        if (DownloadDirectoryRepair.recoverDirectory(record, code, message)) {
            CloudDriveStats.PerformanceStats.reportDownloadRetry(
                record,
                CloudDriveStats.PerformanceStats.ResultCode.RETRY, code, message
            )
            return true
        }
        // Stays true for every code except -10009, so by default the code list further down makes
        // the decision.
        var isTaskRePass = true
        // 存储未授权
        if (-10009 == code) {
            // The probe runs only when the message equals the string form of Math.abs(-937). Any
            // other message with -10009 disables the retry.
            if (TextUtils.equals(message, Math.abs(-937).toString())) {
                var msg: String? = ""
                var retryWay = ""
                try {
                    val f = File(record.filePath, record.fileName)
                    val bExist = f.exists()
                    val bCanWithNewFile = f.canWrite()
                    // retryWay records which branch decided: "1" means the file existed and was
                    // writable, and "2" means it was missing, so it was created and then checked.
                    if (bExist && bCanWithNewFile) {
                        retryWay = "1"
                        isTaskRePass = true
                    } else if (!bExist) { // file do not exist, try to create it to check permission
                        f.createNewFile()
                        isTaskRePass = f.canWrite()
                        retryWay = "2"
                    } else {
                        retryWay = ""
                        isTaskRePass = false
                    }
                    // A failed log call here only records msg and does not change isTaskRePass.
                    try {
                        logger.logEventRecord(
                            record, "retryByStorageNoPermission", "newFileName", record.fileName,
                            "retry", isTaskRePass
                        )
                    } catch (e: Exception) {
                        msg = e.message
                        logger.logErrorRecordMsg(
                            record, "retryByStorageNoPermission",
                            e.toString()
                        )
                    }
                } catch (e: Exception) {
                    isTaskRePass = false
                    msg = e.message
                    logger.logErrorRecordMsg(
                        record, "retryByStorageNoPermission",
                        e.toString()
                    )
                }
                // As a last resort the file name is reset or deconflicted and checked again. If
                // that throws, isTaskRePass stays false and retryWay stays "3".
                if (!isTaskRePass) {
                    retryWay = "3"
                    // need rename, in case the file exist without permission.
                    try {
                        isTaskRePass = prepareFileForWrite(record)
                    } catch (e: Exception) {
                        msg = e.message
                        logger.logErrorRecordMsg(record, "retryByStorageNoPermission_rename", e.toString())
                    }
                }
                val traceId = record.traceId
                // The span is built under the record's traceId with a root trace from
                // DownloadTrace, then tagged, given a status and ended by b().
                if (!TextUtils.isEmpty(traceId)) { // 没有 traceId 则不打点
                    val builder = l_2("download_task_no_per_error", DownloadTrace.getInstance().tracer)
                    builder.j(traceId)
                    builder.e(DownloadTrace.createRootTrace(traceId))
                    val span: k_2 = builder.k()
                    // 维度上报
                    span.i("dim_0", message)
                    span.i(
                        "dim_1",
                        CloudDriveStats.PerformanceStats.getDownloadSessionType(record)
                    )
                    span.i("dim_2", CloudDriveStats.getUserTypeCode())
                    // "1" when StringUtils2 flags the name or the pattern finds any one of its
                    // listed control, ASCII or full-width punctuation characters anywhere in the
                    // name.
                    span.i(
                        "dim_3",
                        if (StringUtils2.hasAbnormalChars(record.fileName)
                            || Pattern.compile("[\r\n\t`~!@#\$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]")
                                .matcher(record.fileName).find()
                        ) "1" else "0"
                    )
                    span.i("dim_4", record.downloadedSize)
                    span.i("dim_5", retryWay)
                    span.i("dim_6", if (isTaskRePass) "1" else "0")
                    span.i("dim_7", msg)
                    span.i("dim_8", record.dlRefLib)
                    // 文件名上报
                    span.i("file_name", record.fileName)
                    // Each UTF-16 char is written as lowercase hex with at least two digits. For
                    // example, "a1" becomes "6131", and a char above 0xFF gives more than two
                    // digits.
                    val hex = StringBuilder()
                    for (c in record.fileName.toCharArray()) {
                        hex.append(String.format("%02x", c.code))
                    }
                    span.i("file_name_hex", hex.toString())
                    // When the retry is refused, a separate probe file in the same directory is
                    // created, checked and deleted. This separates a directory-wide write problem
                    // from a problem with this one file name.
                    if (!isTaskRePass) {
                        var isSimpleFileExist = false
                        var isSimpleFileCanW = false
                        try {
                            val simpleFile = File(record.filePath, "simplefile.txt")
                            if (!simpleFile.exists()) {
                                simpleFile.createNewFile()
                            }
                            isSimpleFileExist = simpleFile.exists()
                            span.i("sim_file_exist", if (isSimpleFileExist) "1" else "0")
                            isSimpleFileCanW = simpleFile.canWrite()
                            span.i("sim_file_can_w", if (isSimpleFileCanW) "1" else "0")
                            simpleFile.delete()
                        } catch (e: Exception) {
                            span.i("sim_file_err_msg", e.message)
                        }
                    }
                    // The span status follows the final retry decision, and the original message
                    // is attached as the reason.
                    span.l(
                        if (isTaskRePass) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error,
                        message
                    )
                    span.j((-10009).toString(), message)
                    span.b()
                }
            } else {
                isTaskRePass = false
            }
        }
        // 以下错误码不重试
        var shouldRetry = false
        // Codes in this list never retry, whatever the storage probe found. Every other code
        // retries exactly when isTaskRePass is true.
        if (code != 21001 && code != 22001 && code != 24005 && code != 41060 && code != -10007
            && code != -10010 && code != -10012 && code != -10013
        ) {
            if (403 == code) {
                record.url = ""
            }
            shouldRetry = isTaskRePass
        }
        if (shouldRetry) {
            CloudDriveStats.PerformanceStats.reportDownloadRetry(
                record,
                CloudDriveStats.PerformanceStats.ResultCode.RETRY, code, message
            )
        }
        return shouldRetry
    }

    /**
     * Closes timing when the record is now paused or suspended, reports a clouddrive_perf_counting
     * event and, when a traceId is present, a state span. It logs and reports zero speed when the
     * record did not reach targetState.
     */
    override fun onStateUpdate(targetState: State, record: FileDownloadRecord) {
        logger.logEventRecord(
            record, "onStateUpdate", *arrayOf<Any>(
                "targetState", targetState.name, "recordState", record.state.name
            )
        )
        // Uses the record's actual state rather than targetState, so a pause request that did not
        // take effect leaves the timers running.
        if (record.state == State.Pause || record.state == State.Suspend) {
            removeStartTime(record)
            accumulateRunTime(record)
        }
        val map: MutableMap<String, String> = HashMap()
        val host = URLUtil.getHost(record.url)
        val `is_video` =
            MediaTypeUtil.isVideo(record.fileName, record.contentType)
        val action: String
        // The action comes from the requested state: Pause or Suspend maps to "pause", Queueing or
        // Downloading maps to "resume", and any other state gives an empty string.
        action = if (State.Pause == targetState || State.Suspend == targetState) {
            "pause"
        } else if (State.Queueing == targetState || State.Downloading == targetState) {
            "resume"
        } else {
            ""
        }
        map["ev_ac"] = "download"
        map["record_id"] = record.recordId
        map["action"] = action
        map["download_lib"] = record.dlRefLib
        map["content_type"] = record.contentType
        map["is_video"] = if (`is_video`) "1" else "0"
        map["total_size"] = record.totalSize.toString()
        map["fid"] = record.fid
        map["network_type"] = NetworkUtil.getCurrentNetworkType().toString()
        map["download_source"] = record.downloadSource
        map["session_type"] = PerformanceStats.getDownloadSessionType(record)
        map["state"] = record.state.code().toString()
        // pause_code is added only for a paused or suspended record. Pause maps to 1. For Suspend,
        // the session center's suspendState maps 1 to 3, 2 to 2 and 3 to 4, and any other value
        // maps to 0.
        if (record.state.code() == State.Pause.code() || record.state.code() == State.Suspend.code()) {
            val pauseCode: Int
            pauseCode = if (record.state == State.Pause) {
                1
            } else if (record.state == State.Suspend) {
                val speedSlowState =
                    DownloadSessionCenter.getInstance().suspendState
                if (speedSlowState == 1) {
                    3 // 弱网暂停
                } else if (speedSlowState == 2) {
                    2 // 无网暂停
                } else if (speedSlowState == 3) {
                    4 // 失败暂停
                } else {
                    0
                }
            } else {
                0
            }
            map["pause_code"] = pauseCode.toString()
        }
        // The resolution fields are sent only when a target resolution is set on the record.
        if (!TextUtils.isEmpty(record.resolution)) {
            map["resolution_before"] = record.originResolution
            map["resolution_after"] = record.resolution
        }
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, map)
        val traceId = record.traceId
        if (!TextUtils.isEmpty(traceId)) {
            val builder = l_2("download_task_state_changed", DownloadTrace.getInstance().tracer)
            builder.j(traceId)
            builder.e(DownloadTrace.createRootTrace(traceId))
            val span: k_2 = builder.k()
            DownloadTrace.addDimensionTags(span, record)
            // 维度上报
            span.i("dim_4", record.state.code().toString())
            span.i("dim_5", host)
            span.i("fid", record.fid)
            span.i("record_id", record.recordId)
            span.i("file_name", record.fileName)
            span.i("downloaded_size", record.downloadedSize)
            if (!TextUtils.isEmpty(record.parentSessionId)) {
                span.i("p_record_id", record.sessionId)
            }
            span.l(SpanStatus.SpanStatusCode.ok, "")
            span.b()
        }
        // A mismatch between the requested and actual state is logged as stateChangeWrong and also
        // reported to the zero-speed monitor.
        if (targetState.code() != record.state.code()) {
            logger.logEventRecord(
                record, "stateChangeWrong", *arrayOf<Any>(
                    "targetState", targetState.name, "actualState", record.state.name
                )
            )
            ZeroSpeedMonitor.reportZeroSpeedByStateWrong(record)
        }
    }

    override fun onDownloadProgress(
        record: FileDownloadRecord,
        code: Long,
        blockIndex: Long, routine: String?, status: Status?
    ) {
        // Every progress callback that reaches here is forwarded as a race begin, whatever its
        // code.
        SpeedRaceReporter.reportRaceBegin(record, blockIndex, routine, status)
    }

    override fun onSwitchSourceError(
        record: FileDownloadRecord, code: Long, blockIndex: Long,
        routine: String?, status: Status?
    ) {
        // Only the SPEED_SLOW reason is reported, as a race pre-stage; other reasons are ignored.
        if (code == SwitchSourceReason.SPEED_SLOW.reason.toLong()) {
            SpeedRaceReporter.reportRacePre(record, blockIndex, routine, status)
        }
    }

    override fun onSwitchSourceSlow(
        record: FileDownloadRecord,
        code: Long, blockIndex: Long, routine: String?, status: Status?
    ) {
        // Only the SPEED_SLOW reason starts a race report here; other codes are dropped.
        if (code == SwitchSourceReason.SPEED_SLOW.reason.toLong()) {
            SpeedRaceReporter.reportRaceBegin(record, blockIndex, routine, status)
        }
    }

    override fun onSourceCompare(
        record: FileDownloadRecord, event: SwitchSourceEvent, routine: String
    ) {
        // A Detail event that succeeded also posts a speed test on thread type 1 and tells the
        // speed monitor the race ended. The race end and the switch-source stats are reported for
        // every Detail event, successful or not. SwitchError events are reported with the
        // TASK_ERROR reason, and other event types are ignored.
        if (event is SourceCompare) {
            if (event.success) {
                ThreadManager.post(
                    1,
                    SpeedTestTask(
                        SpeedTestClient(),
                        "dl_after_compare",
                        ReportTypeCallback("dl_after_compare")
                    )
                )
                DownloadSpeedMonitor.onSpeedRaceEnd(record, event.type)
            }
            SpeedRaceReporter.reportRaceEnd(record, event, routine)
            CloudDriveStats.PerformanceStats.reportDownloadSwitchSource(
                record,
                event.success,
                event.json,
                SwitchSourceReason.SPEED_SLOW.reason
            )
        } else if (event is SwitchError) {
            CloudDriveStats.PerformanceStats.reportDownloadSwitchSource(
                record,
                event.success,
                event.errorCode,
                SwitchSourceReason.TASK_ERROR.reason
            )
        }
    }

    /**
     * Does nothing when no task has been created yet.
     */
    override fun stopVideoTransQuery(repository: FileDownloadRepository, sessionId: String) {
        if (videoTransTask != null) {
            videoTransTask!!.stop()
        }
    }

    override fun startVideoTransQuery(repository: FileDownloadRepository, sessionId: String) {
        // Only the first call's repository and sessionId build the task; later calls restart that
        // same instance.
        if (videoTransTask == null) {
            videoTransTask = VideoTransStatusQueryTask(repository, sessionId)
        }
        videoTransTask!!.start()
    }

    override fun onSessionEvent(info: DownloadStatusInfo) {
        DownloadSpeedMonitor.onSegmentUpdate(info)
    }

    /**
     * On PauseAll or Suspend every pending start time and run timer is discarded. The next
     * startRunTimer then builds a fresh timer seeded from record.totalRunTime.
     */
    override fun onSuspendStateChanged(state: Int) {
        ZeroSpeedMonitor.onSessionStateChanged(state)
        if (state == FileDownloadSession.SessionState.PauseAll.code()
            || state == FileDownloadSession.SessionState.Suspend.code()
        ) {
            startTimes.clear()
            runTimers.clear()
            DownloadSpeedMonitor.onRecordRaced()
        }
    }

    override fun onTranscodeBegin(record: FileDownloadRecord) {
        // Reports the start of transcoding with file, resolution and transcode-status dimensions.
        // Unlike packaging, no start time is stored for it.
        val map: MutableMap<String, String> = HashMap()
        val fileName = record.fileName
        val format = FileUtil.getExtension(fileName)
        map["ev_ac"] = "transcode"
        map["record_id"] = record.recordId
        map["action"] = "begin"
        map["download_lib"] = record.dlRefLib
        map["content_type"] = record.contentType
        map["file_ext"] = format
        map["total_size"] = record.totalSize.toString()
        map["file_md5"] = record.getMD5()
        map["fid"] = record.fid
        map["file_source"] = record.fileSource
        map["transcoded_status"] = if (record.isVideoTransSuccess) "1" else "0"
        map["resolution_before"] = record.originResolution
        map["resolution_after"] = record.resolution
        map["video_format"] = record.videoFormat
        map["session_type"] = PerformanceStats.getDownloadSessionType(record)
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, map)
    }

    override fun onPackageBegin(record: FileDownloadRecord) {
        val map: MutableMap<String, String> = HashMap()
        val fileName = record.fileName
        val format = FileUtil.getExtension(fileName)
        map["ev_ac"] = "package"
        map["record_id"] = record.recordId
        map["action"] = "begin"
        map["download_lib"] = record.dlRefLib
        map["content_type"] = record.contentType
        map["file_ext"] = format
        map["total_size"] = record.totalSize.toString()
        map["file_md5"] = record.getMD5()
        map["fid"] = record.fid
        map["file_source"] = record.fileSource
        // package_type is "0" for an m3u8 download and "1" for anything else.
        map["package_type"] = if (record.isM3u8Dl) "0" else "1"
        map["resolution_before"] = record.originResolution
        map["resolution_after"] = record.resolution
        map["video_format"] = record.videoFormat
        map["session_type"] = PerformanceStats.getDownloadSessionType(record)
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, map)
        // Only the first begin is stored, so a repeated onPackageBegin does not reset the
        // packaging start before reportDownloadEnd.
        synchronized(perfStartTimes) {
            val startTime = perfStartTimes[record.recordId]
            val now = SystemClock.uptimeMillis()
            if (startTime == null) {
                perfStartTimes[record.recordId] = now
            }
        }
    }

    /**
     * Measures time since the stored packaging start and reports a package end event, then drops
     * the start entry. Example: begin at 10000, end at 13000 and record.totalTime of 20000 give
     * total_time 3000 and total_time_all 23000. With no stored begin, total_time is 0.
     */
    override fun reportDownloadEnd(
        record: FileDownloadRecord, success: Boolean,
        code: Int, message: String
    ) {
        var downloadTime: Long = 0
        val startTime = perfStartTimes[record.recordId]
        if (startTime != null) {
            downloadTime = SystemClock.uptimeMillis() - startTime
        }
        val isSuccess = success
        val resultCode: CloudDriveStats.PerformanceStats.ResultCode =
            if (isSuccess) CloudDriveStats.PerformanceStats.ResultCode.SUCC else CloudDriveStats.PerformanceStats.ResultCode.FAIL
        val map: MutableMap<String, String> = HashMap()
        val fileName = record.fileName
        val format = FileUtil.getExtension(fileName)
        val fileSize = record.totalSize
        map["ev_ac"] = "package"
        map["record_id"] = record.recordId
        map["action"] = "end"
        map["download_lib"] = record.dlRefLib
        map["content_type"] = record.contentType
        map["file_ext"] = format
        map["total_size"] = fileSize.toString()
        map["file_md5"] = record.getMD5()
        map["fid"] = record.fid
        map["file_source"] = record.fileSource
        map["package_type"] = if (record.isM3u8Dl) "0" else "1"
        map["resolution_before"] = record.originResolution
        map["resolution_after"] = record.resolution
        map["total_time"] = downloadTime.toString()
        map["total_time_all"] = (downloadTime + record.totalTime).toString()
        // result_code is "0" only for failure; fail_code and fail_msg are added only in that case.
        map["result_code"] = if (resultCode == CloudDriveStats.PerformanceStats.ResultCode.FAIL) "0" else "1"
        map["video_format"] = record.videoFormat
        if (resultCode == CloudDriveStats.PerformanceStats.ResultCode.FAIL) {
            map["fail_code"] = code.toString()
            map["fail_msg"] = message
        }
        map["session_type"] = PerformanceStats.getDownloadSessionType(record)
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, map)
        // Removing the entry lets a later onPackageBegin for the same record start a new
        // measurement.
        perfStartTimes.remove(record.recordId)
    }

    companion object {
        /**
         * Delay in milliseconds between a SUCC download and its speed test.
         */
        private const val SPEED_TEST_REPORT_DELAY_MS = 3000L
    }
}
