/*
 * Reports the lifecycle of one backup run as analytics events and, when the CMS switch allows, as
 * trace spans. reportBackupBegin, reportBackupState and reportBackupEnd each build a parameter map
 * from their arguments, merge in the settings snapshot from buildStateParams, and send it through
 * CloudDriveStats. Begin and end also build spans on the tracer created in init, keyed by taskId
 * and decorated by addCommonDimensions; state changes produce only the analytics event.
 * reportBackupEnd additionally forwards the final counts to BackupDbStore.onTaskEnd.
 */
package cloud.alvania.backup

import app.flutter.clouddisk.CloudDiskConfig
import backup.BackupDatabase
import backup.BackupStateInfo
import entity.TaskRecord
import clouddrive.upload2.CloudBackupActivityManager
import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceFlag
import com.efs.tracing.k_2
import com.efs.tracing.l_2
import com.efs.tracing.m_2
import com.efs.tracing.p_2
import com.efs.tracing.s_2
import com.efs.tracing.t_2
import com.uc.sdk.cms.CMSService
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.backup.model.Task
import java.util.HashMap

/**
 * 备份链路 Trace 上报器
 *
 * 每个实例绑定一个 backupId 与 backupType，同一任务的 span 以 taskId 作为 traceId 关联。
 * Trace 上报可通过 CMS 开关 cloud_alvania_backup_trace_switch 关闭。
 *
 * 埋点事件:
 * Native内部:
 * - clouddrive_backup_perf / backup_task_begin: 备份开始
 * - clouddrive_backup_perf / backup_task_end: 备份完成（备份任务结束，包含最终统计指标、状态、已执行的时间统计）
 * - clouddrive_backup_perf / backup_task_state: 备份状态切换
 */
class BackupTraceReporter(
    private val backupId: String,
    private val backupType: String
) {
    /**
     * Read once per instance, after WebCoreInitializer.ensureInitialized(). The switch defaults to
     * "1", so spans are reported unless the config returns another value, and later changes never
     * reach an existing reporter. Analytics events ignore this flag.
     */
    private val traceEnabled: Boolean = run {
        com.alrivik.webcore.WebCoreInitializer.ensureInitialized()
        "1" == CMSService.getInstance().getParamConfig("cloud_alvania_backup_trace_switch", "1")
    }
    /**
     * Assigned once in init and passed to every span builder of this instance.
     */
    private val tracer: p_2

    /**
     * Must be set through setTaskListener before any report while the account is valid.
     * buildStateParams reads it with !! and would throw NullPointerException otherwise.
     */
    private var taskListener: TimeWindowGuide? = null

    init {
        val traceConfig = s_2()
        traceConfig.b = CloudDiskConfig.appName
        traceConfig.d = 1.0
        traceConfig.e = 120_000
        val batchConfig = traceConfig.g
        batchConfig.c = 50
        batchConfig.b = 5 * 60_000

        val builder = t_2.a().c("clouddrive_backup")
        builder.b("backup_task")
        builder.c(traceConfig)
        tracer = builder.a()
    }

    /**
     * A null span is ignored. The fixed dimensions come first, with backupType under "dim_0", and
     * extraDims are applied after them in the map's iteration order.
     */
    private fun addCommonDimensions(span: k_2?, extraDims: Map<String, String>) {
        if (span == null) return
        span.i("_scene", "clouddrive_backup")
        span.i("_module", "native")
        span.k("_type_flag", "flutrace")
        span.i("dim_0", backupType)
        span.i("backup_id", backupId)
        for ((k, v) in extraDims) {
            span.i(k, v)
        }
    }

    /**
     * Returns a fresh map on each call, so callers may merge it into their own parameters. Without
     * a valid account the defaults stand: background "1", wifi_only "1", range_type "0",
     * appoint_type "0" and an empty appoint_time. ignore_battery and is_foreground are read in
     * every case.
     */
    private fun buildStateParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        val cloudConfig = BackupDatabase.getInstance().getConfig()
        var backgroundEnable = true
        var wifiOnly = true
        var rangeType = false
        var appointType = 0
        var appointTime = ""
        if (BackupHelper.isAccountValid(cloudConfig)) {
            // When the background switch is hidden, the value is reported as enabled whatever the
            // stored setting is.
            backgroundEnable = if (BackupHelper.isBackgroundSwitchHidden()) true
            else cloudConfig.isBackgroundEnabled(backupType)
            wifiOnly = cloudConfig.isWifiOnly(backupType)
            rangeType = cloudConfig.isRangeLimited(backupType)
            // appoint_type is 0 when the window is inactive, 1 when it is active and the current
            // time is inside it, and 2 when it is active but outside. appoint_time is
            // "<start>;<end>" only when the window is active.
            if (taskListener!!.isActive) {
                appointType = if (taskListener!!.isInWindow) 1
                else 2
                appointTime = buildString { append(cloudConfig.getAppointStartTime(backupType)); append(";"); append(cloudConfig.getAppointEndTime(backupType)) }
            }
        }
        params["background_enable"] = if (backgroundEnable) "1" else "0"
        params["ignore_battery"] = if (BackupHelper.isBatteryOptimizationIgnored()) "1" else "0"
        params["wifi_only"] = if (wifiOnly) "1" else "0"
        params["appoint_type"] = appointType.toString()
        params["appoint_time"] = appointTime
        params["range_type"] = if (rangeType) "1" else "0"
        params["is_foreground"] = if (RuntimeSettings.sIsForeground) "1" else "0"
        return params
    }

    fun setTaskListener(listener: TimeWindowGuide) {
        taskListener = listener
    }

    /**
     * The analytics event is sent even when tracing is off; only the span part returns early.
     */
    fun reportBackupBegin(taskId: String) {
        val params = HashMap<String, String>()
        params["ev_ac"] = "clouddrive_backup_perf"
        params["backup_id"] = backupId
        params["backup_type"] = backupType
        params["task_id"] = taskId
        val stateParams = buildStateParams()
        params.putAll(stateParams)

        CloudDriveStats.reportEntryEvent("backup_task_begin", null, params)

        if (!traceEnabled) return

        // The root span gets taskId in both builder calls, so taskId keys the task's trace. It is
        // built before the begin span that refers to it.
        val rootBuilder = l_2("backup_task_root", tracer)
        rootBuilder.j(taskId)
        rootBuilder.g(taskId)
        rootBuilder.k().apply { addCommonDimensions(this, stateParams); b() }

        // The begin span is linked through the same taskId values and
        // "backup_task"/"backup_task_root" names that reportBackupEnd uses.
        val beginBuilder = l_2("backup_task_begin", tracer)
        beginBuilder.j(taskId)
        beginBuilder.e(m_2(taskId, taskId, TraceFlag.none).apply {
            g = "backup_task"
            e = "backup_task_root"
        })
        beginBuilder.k().apply { addCommonDimensions(this, stateParams); b() }
    }

    fun reportBackupEnd(
        taskId: String,
        segmentRecord: TaskRecord,
        totalStats: BackupTask2.BackupStats?,
        backupState: BackupStateInfo?,
        resultCode: String,
        failCode: String,
        failMessage: String,
        totalTimeCost: Long,
        lastEndTime: Long,
        isSpeedMode: Boolean
    ) {
        // Unprefixed counters come from segmentRecord for this run. task_* keys come from
        // totalStats and all_* keys from backupState, each added only when that argument is
        // non-null.
        val endParams = HashMap<String, String>()
        endParams["ev_ac"] = "clouddrive_backup_perf"
        endParams["result_code"] = resultCode
        endParams["success_count"] = segmentRecord.finishCount.toString()
        endParams["success_size"] = segmentRecord.uploadedSize.toString()
        endParams["total_count"] = segmentRecord.processedCount.toString()
        endParams["time_cost"] = totalTimeCost.toString()
        endParams["background_time_cost"] = segmentRecord.backgroundTime.toString()
        endParams["run_time_cost"] = segmentRecord.activeTime.toString()
        endParams["backup_id"] = backupId
        endParams["backup_type"] = backupType
        endParams["task_id"] = taskId
        endParams["fail_code"] = failCode
        endParams["fail_msg"] = failMessage

        val backupProduct = CloudBackupActivityManager.getCachedProduct()
        // False when no product is cached; otherwise both granted and hasRequested must hold.
        val hasTakeSpace = backupProduct?.let { it.granted && it.hasRequested } ?: false
        endParams["has_take_space"] = if (hasTakeSpace) "1" else "0"
        // A zero or negative lastEndTime counts as a first backup; for example, 0 gives is_first
        // "1".
        val isFirstBackup = lastEndTime <= 0
        endParams["is_first"] = if (isFirstBackup) "1" else "0"

        endParams["in_speed_mode"] = if (isSpeedMode) "1" else "0"
        endParams["speed_mode_time_cost"] = segmentRecord.transferTime.toString()

        if (totalStats != null) {
            endParams["task_total_count"] = totalStats.totalCount.toString()
            endParams["task_success_count"] = totalStats.finishCount.toString()
            endParams["task_dup_count"] = totalStats.duplicateCount.toString()
        }

        // These stay 0 when backupState is null. In that case no all_* keys and no indavg_5 to
        // indavg_10 dimensions are reported.
        var allTotalCount = 0L
        var allFailCount = 0L
        var allDupCount = 0L
        var allSuccessCount = 0L
        var allOtherCount = 0L
        if (backupState != null) {
            // Example: total 100, extra 5, dup 10, fail 3 and remain 20 give allTotal 105,
            // allOther (20-3)+5 = 22 and allSuccess 105-3-10-22 = 70. extraCount cancels out, so
            // allSuccess always equals total - dup - remain.
            allTotalCount = backupState.totalCount + backupState.extraCount
            allDupCount = backupState.duplicateCount
            allFailCount = backupState.failCount
            allOtherCount = (backupState.remainCount - allFailCount) + backupState.extraCount
            allSuccessCount = allTotalCount - allFailCount - allDupCount - allOtherCount

            endParams["all_total_count"] = allTotalCount.toString()
            endParams["all_success_count"] = allSuccessCount.toString()
            endParams["all_dup_count"] = allDupCount.toString()
            endParams["all_fail_count"] = allFailCount.toString()
            endParams["all_other_count"] = allOtherCount.toString()
            endParams["all_deleted_count"] = backupState.cloudDeletedCount.toString()
            endParams["all_other_count_1"] = backupState.extraCount.toString()
        }
        val stateParams = buildStateParams()
        endParams.putAll(stateParams)

        // Both this event and BackupDbStore.onTaskEnd run before the trace switch check, so they
        // happen even with tracing off.
        CloudDriveStats.reportEntryEvent("backup_task_end", null, endParams)

        BackupDbStore.onTaskEnd(backupId, backupType, taskId, resultCode, totalStats, backupState, failCode, failMessage, isFirstBackup)

        if (!traceEnabled) return

        val endBuilder = l_2("backup_task_end", tracer)
        endBuilder.j(taskId)
        endBuilder.e(m_2(taskId, taskId, TraceFlag.none).apply {
            g = "backup_task"
            e = "backup_task_root"
        })
        endBuilder.k().apply {
                i("dim_1", resultCode)
                i("dim_2", failCode)
                i("dim_3", isFirstBackup)
                i("dim_4", hasTakeSpace)

                i("indavg_0", segmentRecord.finishCount)
                i("indavg_1", totalTimeCost)
                i("task_id", taskId)
                i("success_size", segmentRecord.uploadedSize)
                i("total_count", segmentRecord.processedCount)

                i("background_time_cost", segmentRecord.backgroundTime)
                i("speed_mode_time_cost", segmentRecord.transferTime)
                i("run_time_cost", segmentRecord.activeTime)

                if (totalStats != null) {
                    i("indavg_2", totalStats.totalCount)
                    i("indavg_3", totalStats.finishCount)
                    i("indavg_4", totalStats.duplicateCount)
                }
                if (backupState != null) {
                    i("indavg_5", allTotalCount)
                    i("indavg_6", allSuccessCount)
                    i("indavg_7", allDupCount)
                    i("indavg_8", allFailCount)
                    i("indavg_9", allOtherCount)
                    i("indavg_10", backupState.cloudDeletedCount.toString())
                    i("not_judge_count", backupState.extraCount.toString())
                }
                i("dim_5", isSpeedMode)

                // resultCode 为 "1" 或 "5" 时按失败上报
                val isFailure = "1" == resultCode || "5" == resultCode
                val statusCode = if (isFailure) SpanStatus.SpanStatusCode.error
                else SpanStatus.SpanStatusCode.ok
                // Example: failCode "E1" with failMessage "timeout" gives the status message
                // "E1_timeout"; any other resultCode gives "success".
                val statusMsg = if (isFailure) "${failCode}_${failMessage}" else "success"
                l(statusCode, statusMsg)
                // Common dimensions and the settings snapshot are applied last, after all
                // result-specific values.
                addCommonDimensions(this, stateParams)
                b()
            }
    }

    /**
     * Sends only the analytics event, with state and pause code as their numeric code() values. No
     * span is built and the trace switch is not consulted.
     */
    fun reportBackupState(
        taskId: String,
        state: com.alrivik.feature.clouddrive.backup.model.Task.State,
        errorCode: Task.PauseCode,
        backupStats: BackupTask2.BackupStats
    ) {
        val params = HashMap<String, String>()
        params["ev_ac"] = "clouddrive_backup_perf"
        params["state"] = state.code().toString()
        params["pause_code"] = errorCode.code().toString()
        params["backup_type"] = backupType
        params["backup_id"] = backupId
        params["task_id"] = taskId

        params["total_count"] = backupStats.totalCount.toString()
        params["total_size"] = backupStats.totalSize.toString()
        params["finish_count"] = backupStats.finishCount.toString()
        params["finish_size"] = backupStats.finishedSize.toString()

        // This still requires taskListener to be set when the account is valid.
        params.putAll(buildStateParams())

        CloudDriveStats.reportEntryEvent("backup_task_state", null, params)
    }
}
