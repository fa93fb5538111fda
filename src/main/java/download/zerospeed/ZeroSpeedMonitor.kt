/*
 * Tracks each cloud download record from submit to finish or pause, keeping one
 * DownloadZeroSpeedModel per record id whose updateType and updateTime are refreshed on create and
 * progress events, and asks the DownloadSpeedMonitor handler to schedule, cancel or reset a
 * zero-speed check for it. The report methods gather task, connection, power and network facts
 * into a trace span and/or a flat string map sent through CloudDriveStats. Each report also stamps
 * lastSpeeds with the record's update time, so later reports can count how many running records
 * stalled at about the same moment. setHandlerThread must be called first; until then every
 * scheduling call is skipped.
 */
package download.zerospeed

import android.content.Context
import android.os.PowerManager
import android.os.SystemClock
import com.efs.tracing.SpanStatus
import com.efs.tracing.v_2
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.IFileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.session.FileDownloadSession
import com.uc.sdk.cms.CMSService
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.download.CloudDownloadManager
import com.alrivik.feature.clouddrive.download.monitor.UpdateType
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper
import app.download2.SpeedDetail
import clouddrive.download2.DownloadSpeedMonitor
import clouddrive.download2.DownloadZeroSpeedModel
import clouddrive.download2.ZeroSpeedDlDetailSummary
import fileutil.FileSizeFormatter
import appcontext.AppContextHolder
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

object ZeroSpeedMonitor {
    private val logger = DownloadLog.createLogger("ZeroSpeedMonitor")
    /**
     * One model per record id; entries are added on submit or on the first progress event, and
     * removed on finish, on pause, or when the session enters PauseAll or Suspend.
     */
    private val monitors = ConcurrentHashMap<String, DownloadZeroSpeedModel>()
    /**
     * Null until setHandlerThread is called; every call through it uses ?., so scheduling,
     * cancelling and resetting do nothing before then.
     */
    private var handler: DownloadSpeedMonitor? = null
    /**
     * Read once when the object is first touched, which also constructs the ZeroSpeedTracer
     * singleton; when false, the task hooks and reports return at once and the CMS values below
     * are never read.
     */
    private val enabled = ZeroSpeedTracer.instance.isEnabled()

    /**
     * Record id to the monitor updateTime, or the wall clock when no monitor exists, captured at
     * that record's last zero-speed report; countZeroSpeedTasks compares against these, and
     * nothing in this object removes entries.
     */
    private val lastSpeeds = mutableMapOf<String, Long>()

    /**
     * 超过该时长如果速度仍然是0，认为是零速异常
     */
    var zeroCheckTimeout = 10_000L
        private set

    /**
     * 前台零速开关，默认打开
     */
    var foreZeroSwitch = false
        private set

    /**
     * When disabled, zeroCheckTimeout stays 10_000 ms and foreZeroSwitch stays false; when
     * enabled, foreZeroSwitch is true only if the config returns exactly "1", and the timeout
     * string is parsed with toLong, so it must be an integer number of milliseconds.
     */
    init {
        if (enabled) {
            val zeroCheckTimeoutStr = CMSService.getInstance().getParamConfig("cms_cloud_download_zero_check_timeout", "10000")
            zeroCheckTimeout = zeroCheckTimeoutStr.toLong()

            foreZeroSwitch = "1" == CMSService.getInstance()
                .getParamConfig("cms_cloud_download_fore_zero_switch", "1")
        }
    }

    /**
     * Must be called before tasks are submitted for any zero-speed check to be scheduled.
     */
    fun setHandlerThread(handlerThread: DownloadSpeedMonitor) {
        handler = handlerThread
    }

    /**
     * 记录下载任务开始时的信息
     */
    fun onTaskSubmit(record: FileDownloadRecord) {
        if (!enabled) return
        val recordId = record.recordId
        // putIfAbsent keeps an existing model, so a resubmitted record keeps its earlier start
        // time and update type; the check below is scheduled for whichever model is stored.
        monitors.putIfAbsent(recordId, DownloadZeroSpeedModel(recordId, record.sessionId, UpdateType.CLOUDDRIVE_START.type, System.currentTimeMillis()))
        logger.logEventRecord(record, "submitTask")
        val monitor = monitors[record.recordId]
        handler?.scheduleZeroSpeedCheck(monitor)
    }

    /**
     * 更新监控对象的更新时间和更新类型
     */
    fun onTaskProgress(record: FileDownloadRecord) {
        if (!enabled) return
        val monitor = monitors[record.recordId]
        // For an unknown record a fresh model is created with the start type and scheduled below;
        // only a model that was already present gets switched to SPEED_UPDATE in the apply block.
        if (monitor == null) {
            monitors[record.recordId] = DownloadZeroSpeedModel(record.recordId, record.sessionId, UpdateType.CLOUDDRIVE_START.type, System.currentTimeMillis())
            logger.logEventRecord(record, "createMonitorOnProgress")
        }
        monitor?.apply {
            updateType = UpdateType.SPEED_UPDATE.type
            updateTime = System.currentTimeMillis()
            logger.logEventRecord(record, "onTaskProgress", "updateType", updateType, "updateTime", updateTime, "objHash", System.identityHashCode(this))
        }

        // 取消任务，防止重复添加
        val recordId = record.recordId
        handler?.cancelZeroSpeedMessages(recordId)
        // The map is read again here so that a model created just above is the one scheduled.
        handler?.scheduleZeroSpeedCheck(monitors[recordId])
    }

    fun onTaskFinish(recordId: String) {
        if (!enabled) return
        // After this the record has no model, so a later progress event for the same id would
        // create a new one with a new start time.
        monitors.remove(recordId)
        handler?.cancelZeroSpeedMessages(recordId)
        logger.logEventIds(recordId, "onTaskFinish")
    }

    /**
     * Pausing drops the model entirely, so after a resume the record starts over through
     * onTaskSubmit or onTaskProgress.
     */
    fun onTaskPause(record: FileDownloadRecord) {
        if (!enabled) return
        record.recordId?.let { monitors.remove(it) }
        handler?.cancelZeroSpeedMessages(record.recordId)
        logger.logEventRecord(record, "onTaskPause")
    }

    fun onTaskCreate(record: FileDownloadRecord) {
        if (!enabled) return
        // Only touches a model that already exists; it neither creates one nor reschedules the
        // check, so it only changes the update type and time that later checks and reports see.
        monitors[record.recordId]?.apply {
            updateType = UpdateType.TASK_START.type
            updateTime = System.currentTimeMillis()
            logger.logEventRecord(record, "onTaskCreate", "updateType", updateType, "updateTime", updateTime, "objHash", System.identityHashCode(this))
        }
    }

    fun onSessionStateChanged(state: Int) {
        // 停止，重启情况，会影响校验
        if (state == FileDownloadSession.SessionState.PauseAll.code() || state == FileDownloadSession.SessionState.Suspend.code()) {
            // Only PauseAll and Suspend clear state; any other session state leaves monitors and
            // pending checks untouched. Pending messages are cancelled per key before the map is
            // cleared, since clearing first would leave no keys to iterate.
            monitors.keys.forEach {
                handler?.cancelZeroSpeedMessages(it)
            }
            monitors.clear()
        }
    }

    @JvmStatic
    fun handleForegroundChanged(manager: IFileDownloadManager) {
        // ui切换到前台后，对管理器中存在的任务直接提交校验任务
        monitors.keys.forEach {
            monitors[it]?.apply {
                // Models without a session id, or whose record the manager no longer holds, are
                // left without a reset.
                if (sessionID != null && manager.hasRecord(sessionID, it)) {
                    logger.logEventIdsOnly(it, sessionID, "handleForegroundStateChanged", "running", true)
                    handler?.resetZeroSpeedTimer(this)
                }
            }
        }
    }

    /**
     * Returns the stored model itself, so changes made by the caller show up in later checks and
     * reports.
     */
    fun getMonitor(recordId: String):DownloadZeroSpeedModel? {
        return monitors[recordId]
    }

    /**
     * 前台零速上报
     */
    fun reportForeZeroSpeed(record: FileDownloadRecord, state: Int, runningRecords: HashSet<String>, detail: SpeedDetail?, lastDownloadSpeed: Long) {
        // Sends only the flat stats event, with action fore_zero_speed, and opens no trace span,
        // unlike reportZeroSpeed.
        if (!enabled) return
        logger.logEventRecord(record, "reportForeZeroSpeedTrace", "fileName", record.fileName, "lastDownloadSpeed", lastDownloadSpeed)
        // Parsing runs first and copies every key=value pair from taskReason into this map, so any
        // fixed key set afterwards, such as state or record_id, overwrites a same-named pair from
        // the detail.
        val value = HashMap<String, String>()

        // 解析详情
        val stats = parseDownloadStats(value, detail)

        // 记录本次零速对应的更新时间
        val recordId = record.recordId
        // Stamped before counting, but countZeroSpeedTasks skips the current record, so this entry
        // only matters to later reports of other records.
        recordId?.let { lastSpeeds[it] = monitors[it]?.updateTime ?: System.currentTimeMillis() }

        val id = record.recordId
        value["ev_ac"] = "download"
        value["action"] = "fore_zero_speed"
        value["state"] = state.toString()
        value["cloud_task_state"] = record.state.code().toString()
        value["record_id"] = id
        monitors[id]?.apply {
            value["update_type"] = updateType.toString()
        }
        // Integer seconds: the default 10_000 ms gives "10", and 1_500 would give "1".
        value["time_out"] = (zeroCheckTimeout / 1000).toString()
        // 判断是否全部零速
        val zeroSpeedCount = countZeroSpeedTasks(id, runningRecords) + 1
        value["is_all_zero_speed"] = if (runningRecords.size == zeroSpeedCount) "1" else "0"
        value["zero_speed_count"] = zeroSpeedCount.toString()

        value["user_type"] = CloudDriveStats.getUserTypeCode()
        value["retry_count"] = (detail?.retryCount ?: 0L).toString()
        value["retry_code"] = (detail?.retryCode ?: 0L).toString()
        value["download_lib"] = record.dlRefLib // 使用的下载库
        value["con_count"] = stats.conCount.toString()
        value["con_hasdata_intime"] = if (stats.conHasDataIntime) "1" else "0"
        value["con_hasdata"] = if (stats.conHasData) "1" else "0"
        value["con_no_data_type"] = stats.conNoDataType.toString()
        value["is_foreground"] = if (RuntimeSettings.sIsForeground) "1" else "0"
        value["is_network_change"] = if (CloudDownloadManager.getInstance().hasNetworkChanged()) "1" else "0"
        // When detail is null this is the whole elapsedRealtime value, since the subtracted time
        // falls back to 0.
        value["last_update_time_diff"] = (SystemClock.elapsedRealtime() - (detail?.lastUpdateTime ?: 0L)).toString()
        value["notification_enable"] = if (CloudDriveNotificationHelper.isNotificationEnabled()) "1" else "0"

        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, value)
    }

    /**
     * 状态异常导致的零速上报
     */
    fun reportZeroSpeedByStateWrong(record: FileDownloadRecord) {
        if (!enabled) return
        logger.logEventRecord(record, "reportZeroSpeedByStateWrong")
        // Carries no SpeedDetail, so no connection statistics are parsed; both the span and the
        // map use only the monitor, timeout, member and library values, and the map is marked with
        // is_state_wrong.
        val traceId = v_2.a()
        val monitor = monitors[record.recordId]
        val span = ZeroSpeedTracer.instance.startSpan2(traceId)
        span.i("_scene", "clouddrive_download")
        span.i("_module", "native")
        span.k("_type_flag","flutrace")
        monitor?.apply {
            span.i("dim_1", updateType)
        }
        val timeOut = zeroCheckTimeout / 1000
        span.i("dim_3", timeOut)
        span.i("dim_6", MemberModel.getInstance().memberType)
        span.i("dim_9", "1")
        span.i("dim_12", record.dlRefLib)
        span.l(SpanStatus.SpanStatusCode.ok,"")
        span.b()

        // 记录本次零速对应的更新时间
        lastSpeeds[record.recordId] = monitor?.updateTime ?: System.currentTimeMillis()

        // ut
        val value = HashMap<String, String>()
        value["ev_ac"] = "download"
        value["action"] = "zero_speed"
        monitor?.apply {
            value["update_type"] = updateType.toString()
        }

        value["time_out"] = timeOut.toString()

        value["user_type"] = CloudDriveStats.getUserTypeCode()
        value["is_state_wrong"] = "1"
        value["download_lib"] = record.dlRefLib // 使用的下载库
        value["max_tasks"] = CloudDownloadManager.getInstance().getTaskMode().toString()

        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, value)
    }

    fun reportZeroSpeed(record: FileDownloadRecord, state: Int, runningRecords: HashSet<String>, detail: SpeedDetail?, lastDownloadSpeed: Long) {
        if (!enabled) return
        logger.logEventRecord(record, "reportZeroSpeedTrace", "fileName", record.fileName, "lastDownloadSpeed", lastDownloadSpeed)
        // Sends both a trace span and the flat stats event, filling each with the same monitor,
        // timeout, retry and connection values; it is the fullest of the three reports.
        val traceId = v_2.a()

        val value = HashMap<String, String>()

        // 解析详情
        val stats = parseDownloadStats(value, detail)

        val span = ZeroSpeedTracer.instance.startSpan2(traceId)
        // 检测省电模式和忽略电池优化情况
        var saveModeAndIgnoreBattery: Pair<Boolean, Boolean>? = null
        // Device idle and power save are folded into one flag; any exception leaves the pair null,
        // which drops the power values from the span and is_doze and ignore_battery from the map.
        try {
            val powerManager: PowerManager =
                AppContextHolder.getContext().getSystemService(Context.POWER_SERVICE) as PowerManager
            saveModeAndIgnoreBattery = Pair(powerManager.isDeviceIdleMode || powerManager.isPowerSaveMode,
                powerManager.isIgnoringBatteryOptimizations(AppContextHolder.getPackageName()))
        } catch (e: Throwable) {
            // 获取失败时不上报该项
        }
        span.i("_scene", "clouddrive_download")
        span.i("_module", "native")
        span.k("_type_flag","flutrace")
        span.i("dim_0", state)
        val id = record.recordId
        monitors[id]?.apply {
            span.i("dim_1", updateType)
        }
        val retruCount = detail?.retryCount ?: 0L
        span.i("dim_2", retruCount)
        val timeOut = zeroCheckTimeout / 1000
        span.i("dim_3", timeOut)
        span.i("dim_4", stats.conNoDataType.toString())
        span.i("dim_5", if (RuntimeSettings.sIsForeground) "1" else "0")
        span.i("dim_6", MemberModel.getInstance().memberType)
        val taskReason = detail?.taskReason ?: ""
        span.i("dim_7", taskReason)
        val retryCode = detail?.retryCode ?: 0L
        span.i("dim_8", retryCode)
        span.i("dim_10", if (CloudDriveNotificationHelper.isNotificationEnabled()) "1" else "0") // 是否开启通知栏
        // Integer division by 1024, e.g. a speed of 5_000 gives 4.
        span.i("indavg_0", lastDownloadSpeed / 1024)
        // 数据收包情况明细
        span.i("indavg_1", if (stats.conHasDataIntime) "1" else "0") // 是否及时收到数据
        span.i("indavg_2", if (stats.conHasData) "1" else "0") // 是否有数据收包
        span.i("indavg_3", stats.conCount.toString()) // 联网个数
        span.i("indavg_5", if (CloudDownloadManager.getInstance().hasNetworkChanged()) "1" else "0")
        span.i("indavg_6", (SystemClock.elapsedRealtime() - (detail?.lastUpdateTime ?: 0L)).toString())
        span.i("indavg_7", record.state.code().toString())

        span.i("fid", record.fid)
        span.i("record_id", record.recordId)
        span.i("file_name", record.fileName)
        span.i("total_count", runningRecords.size)
        // A result of -1 attaches no value; otherwise the result is divided by 1024 * 1024 with
        // integer division.
        if (FileSizeFormatter.getAvailableSpace(record.filePath) != -1L) {
            span.i("available_space", FileSizeFormatter.getAvailableSpace(record.filePath) / (1024 * 1024))
        }
        saveModeAndIgnoreBattery?.let {
            span.i("dim_10", it.first)
            span.i("dim_11", it.second)
        }
        span.i("dim_12", record.dlRefLib)
        span.i("dim_13", CloudDownloadManager.getInstance().getTaskMode())

        span.l(SpanStatus.SpanStatusCode.ok,"")
        span.b()

        // 记录本次零速对应的更新时间
        val recordId = record.recordId
        recordId?.let { lastSpeeds[it] = monitors[it]?.updateTime ?: System.currentTimeMillis() }

        // ut
        value["ev_ac"] = "download"
        value["action"] = "zero_speed"
        value["state"] = state.toString()
        value["cloud_task_state"] = record.state.code().toString()
        value["record_id"] = id
        monitors[id]?.apply {
            value["update_type"] = updateType.toString()
        }
        value["time_out"] = timeOut.toString()
        // 处理全部零速场景
        val zeroSpeedCount = countZeroSpeedTasks(id, runningRecords) + 1
        value["is_all_zero_speed"] = if (runningRecords.size == zeroSpeedCount) "1" else "0"
        value["zero_speed_count"] = zeroSpeedCount.toString()

        value["user_type"] = CloudDriveStats.getUserTypeCode()
        value["retry_count"] = (detail?.retryCount ?: 0L).toString()
        value["retry_code"] = (detail?.retryCode ?: 0L).toString()
        value["download_lib"] = record.dlRefLib // 使用的下载库
        value["con_count"] = stats.conCount.toString()
        value["con_hasdata_intime"] = if (stats.conHasDataIntime) "1" else "0"
        value["con_hasdata"] = if (stats.conHasData) "1" else "0"
        value["con_no_data_type"] = stats.conNoDataType.toString()
        value["is_foreground"] = if (RuntimeSettings.sIsForeground) "1" else "0"
        value["is_network_change"] = if (CloudDownloadManager.getInstance().hasNetworkChanged()) "1" else "0"
        value["last_update_time_diff"] = (SystemClock.elapsedRealtime() - (detail?.lastUpdateTime ?: 0L)).toString()
        saveModeAndIgnoreBattery?.let {
            value["is_doze"] = if (it.first) "1" else "0"
            value["ignore_battery"] = if (it.second) "1" else "0"
        }
        value["notification_enable"] = if (CloudDriveNotificationHelper.isNotificationEnabled()) "1" else "0"
        value["max_tasks"] = CloudDownloadManager.getInstance().getTaskMode().toString()

        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, value)
    }

    /**
     * 统计运行中任务里近期同样出现零速的任务数，用于判断是否全面零速
     */
    private fun countZeroSpeedTasks(monitorRecord: String, runningRecords: HashSet<String>): Int {
        var count = 0
        runningRecords.forEach {
            // Each other running record counts at most once, and only if it already has a stamp in
            // lastSpeeds.
            if (it != monitorRecord && lastSpeeds.containsKey(it)) {
                // With no model for the current record nothing can count, so the result is 0.
                monitors[monitorRecord]?.let { monitor ->
                    // 任务上次零速时间与当前监控任务更新时间间隔小于10秒
                    if (abs(monitor.updateTime - lastSpeeds[it]!!) < 10_000) {
                        count++
                    }
                }
            }
        }
        return count
    }

    /**
     * Reads taskReason as pipe-separated key=value pairs, copies each pair into value, and derives
     * connection stats from two of the keys; with a null detail or taskReason it returns a default
     * summary.
     */
    private fun parseDownloadStats(value: HashMap<String, String>, detail: SpeedDetail?): ZeroSpeedDlDetailSummary {
        val stats = ZeroSpeedDlDetailSummary()
        detail?.taskReason?.let { str ->
            val taskReason = str.split("|")
            if (taskReason.isNotEmpty()) {
                taskReason.forEach {
                    // Segments without '=' are skipped, and when a value itself contains '=' only
                    // the text before that second '=' is kept.
                    val kv = it.split("=")
                    if (kv.size < 2) {
                        return@forEach
                    }
                    value[kv[0]] = kv[1]
                    if (kv[0] == "an_dl_task_state") {
                        // 统计分片排查
                        val list = kv[1].split("$")
                        if (list.isNotEmpty()) {
                            val total = list.size
                            var hasData = false
                            var noDataInTime = true
                            var hasTcpStartSize10Fail = true
                            list.forEach { it1 ->
                                val taskStatus = it1.split(";")
                                if (taskStatus.size >= 10) {
                                    val recvStamp = taskStatus[8].toLongOrNull()
                                    val tcpStartStamp = taskStatus[9].toLongOrNull()
                                    if (recvStamp != null) {
                                        if (recvStamp > 0) hasData = true
                                        else if (recvStamp < 0) noDataInTime = false
                                    }
                                    if (tcpStartStamp != null) {
                                        if (tcpStartStamp < 0) {
                                            hasTcpStartSize10Fail = false
                                        }
                                    }
                                }
                            }
                            // conCount counts every entry, including those with fewer than 10
                            // fields.
                            stats.conCount = total
                            // Example: two entries with recvStamp 0 and -1 and tcpStartStamp 0 and
                            // -5: none is positive, so conHasDataIntime is false; the -1 clears
                            // noDataInTime and the -5 clears hasTcpStartSize10Fail, giving
                            // conNoDataType 3. With recvStamp 0 in every entry the type would be
                            // 1; with a negative recvStamp but no negative tcpStartStamp it would
                            // be 2.
                            if (hasData) {
                                stats.conHasDataIntime = true
                            } else {
                                stats.conHasDataIntime = false
                                if (noDataInTime) {
                                    stats.conNoDataType = 1
                                } else {
                                    if (hasTcpStartSize10Fail) {
                                        stats.conNoDataType = 2
                                    } else {
                                        stats.conNoDataType = 3
                                    }
                                }
                            }
                        }
                    }
                    if (kv[0] == "an_dn_bytes") {
                        // Byte counts that do not parse are treated as 0, which makes conHasData
                        // false.
                        stats.conHasData = (kv[1].toLongOrNull() ?: 0) > 0
                    }
                }
            }
        }
        return stats
    }
}
