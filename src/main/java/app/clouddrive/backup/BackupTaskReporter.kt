/*
 * Reports one backup's lifecycle as analytics events and, when a remote switch allows, as tracing
 * spans keyed by task id. Each report method fills a property map, merges the setting-derived
 * fields from buildParams and sends the map through CloudDriveStats. onBackupBegin and onBackupEnd
 * then add spans whose trace and parent ids both equal the task id, so begin and end sit under the
 * same root. The constructor's id and type tag every event and span, and setListener must supply
 * the appointment timer before buildParams runs with a valid setting.
 */
package app.clouddrive.backup

import app.clouddrive.BackupRecordStore
import app.clouddrive.CloudBackupTaskState
import app.clouddrive.model.BackupTaskStatus
import app.clouddrive.upload3.BackupActivityManager
import app.config.FeatureSwitch
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanContext
import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceFlag
import com.efs.tracing.Tracer
import com.efs.tracing.TraceManager
import com.efs.tracing.TracerConfig
import com.uc.sdk.cms.CMSService
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.backup.model.Task
import com.alrivik.webcore.WebCoreInit

class BackupTaskReporter(
    private val backupId: String,
    private val backupType: String
) {
    private val traceEnabled: Boolean
    private var tracer: Tracer? = null
    private var appointTimeListener: AppointTimer? = null

    /**
     * WebCoreInit.ensureInit runs before any CMS or tracing call. Tracing is on only when the CMS
     * value is exactly "1", with "1" passed as the default value.
     */
    init {
        WebCoreInit.ensureInit()
        traceEnabled = "1" == CMSService.getInstance()
            .getParamConfig("cloud_alvania_backup_trace_switch", "1")

        // Full sample rate, a 120 000 ms timeout, and sampling capped at 50 with a 300 000 ms
        // interval.
        val config = TracerConfig().apply {
            appId = FeatureSwitch.TRACE_APP_ID
            sampleRate = 1.0
            timeoutMs = 120 * 1000
            sampling.apply {
                maxCount = 50
                maxIntervalMs = 5 * 60 * 1000
            }
        }
        val builder = TraceManager.getInstance().newTraceBuilder("clouddrive_backup").apply {
            setOperationName("backup_task")
        }
        builder.setConfig(config)
        this.tracer = builder.build()
    }

    /**
     * A null span is ignored. The fixed scene, module, type and id tags are set first, then each
     * map entry, e.g. background_enable=1.
     */
    private fun addCommonTags(span: Span?, map: Map<String, String>) {
        if (span == null)
            return
        span.setTag("_scene", "clouddrive_backup")
        span.setTag("_module", "native")
        span.setTagFlag("_type_flag", "flutrace")
        span.setTag("dim_0", backupType)
        span.setTag("backup_id", backupId)
        for (entry in map.entries) {
            span.setTag(entry.key, entry.value)
        }
    }

    /**
     * Without a valid setting every field keeps its default: background_enable and wifi_only "1",
     * appoint_type "0", an empty appoint_time and range_type "0". ignore_battery and is_foreground
     * are read on every call.
     */
    private fun buildParams(): Map<String, String> {
        val params = HashMap<String, String>()
        val setting = BackupRecordStore.getInstance().getCurrentSetting()
        val validTask = BackupUtils.isTaskValid(setting)
        var isSupportBackground = true
        var isNeedWifi = true
        var appointType = 0
        var appointTime = ""
        var isRangeLimited = false
        if (validTask) {
            // The global background switch wins; the per-type setting decides only when that
            // switch is off.
            isSupportBackground = if (BackupUtils.isBackgroundSwitchOn()) {
                true
            } else {
                setting.isBackgroundEnabled(backupType)
            }
            isNeedWifi = setting.isWifiOnly(backupType)
            isRangeLimited = setting.isRangeLimited(backupType)
            // appoint_type is 0 when the timer is disabled, 1 inside the appointment window and 2
            // outside; both calls need the non-null listener from setListener.
            if (appointTimeListener!!.isEnabled()) {
                appointType = if (appointTimeListener!!.isInAppointTime()) {
                    1
                } else {
                    2
                }
                // Joined as start;end, e.g. 22 and 6 give "22;6".
                appointTime = "" + setting.getAppointStart(backupType) + ";" + setting.getAppointEnd(
                    backupType
                )
            }
        }
        params.put("background_enable", if (isSupportBackground) "1" else "0")
        params.put(
            "ignore_battery",
            if (BackupUtils.isBatteryOptimizationIgnored()) "1" else "0"
        )
        params.put("wifi_only", if (isNeedWifi) "1" else "0")
        params.put("appoint_type", "" + appointType)
        params.put("appoint_time", appointTime)
        params.put("range_type", if (isRangeLimited) "1" else "0")
        params.put("is_foreground", if (RuntimeSettings.sIsForeground) "1" else "0")
        return params
    }

    fun setListener(listener: AppointTimer?) {
        appointTimeListener = listener
    }

    /**
     * The begin event is sent whether or not tracing is on.
     */
    fun onBackupBegin(taskId: String?) {
        val properties = HashMap<String, String?>().apply {
            put("ev_ac", "clouddrive_backup_perf")
            put("backup_id", backupId)
            put("backup_type", backupType)
            put("task_id", taskId)
        }
        val params = buildParams()
        properties.putAll(params)
        CloudDriveStats.reportEntryEvent("backup_task_begin", null, properties)
        if (!traceEnabled)
            return

        // The root span uses taskId as both trace id and span id and is ended at once; the begin
        // and end spans name it as parent through a SpanContext built from the same taskId.
        val rootBuilder = SpanBuilder("backup_task_root", tracer).apply {
            setTraceId(taskId)
            setSpanId(taskId)
        }
        val rootSpan = rootBuilder.build()
        addCommonTags(rootSpan, params)
        rootSpan.end()
        val builder = SpanBuilder("backup_task_begin", tracer).apply {
            setTraceId(taskId)
        }
        val parent = SpanContext(taskId, taskId, TraceFlag.none).apply {
            service = "backup_task"
            parentName = "backup_task_root"
        }
        builder.setParent(parent)
        val span = builder.build()
        addCommonTags(span, params)
        span.end()
    }

    fun onBackupEnd(
        taskId: String?, status: BackupTaskStatus, taskStats: BackupTaskPeriod.TaskStats?,
        task: CloudBackupTaskState?, resultCode: String?, failCode: String?, failMsg: String?,
        timeCost: Long, lastExecuteTime: Long, isSpeedMode: Boolean
    ) {
        // Every count is turned into a decimal string before it goes into the property map.
        val properties: MutableMap<String?, String?> = java.util.HashMap()
        properties.put("ev_ac", "clouddrive_backup_perf")
        properties.put("result_code", resultCode)
        properties.put("success_count", "" + status.successCount)
        properties.put("success_size", "" + status.successSize)
        properties.put("total_count", "" + status.fileCount)
        properties.put("time_cost", "" + timeCost)
        properties.put("background_time_cost", "" + status.bgCostTime)
        properties.put("run_time_cost", "" + status.runCost)
        properties.put("backup_id", backupId)
        properties.put("backup_type", backupType)
        properties.put("task_id", taskId)
        properties.put("fail_code", failCode)
        properties.put("fail_msg", failMsg)
        // has_take_space is 1 only when an activity product exists and is both granted and
        // requested.
        val takeSpace: Boolean
        val product = BackupActivityManager.currentActivityProduct
        takeSpace = if (product != null) product.granted && product.hasRequested else false
        properties.put("has_take_space", if (takeSpace) "1" else "0")
        // A zero or negative last execute time marks the first run.
        val isFirst = lastExecuteTime <= 0
        properties.put("is_first", if (isFirst) "1" else "0")
        properties.put("in_speed_mode", if (isSpeedMode) "1" else "0")
        properties.put("speed_mode_time_cost", "" + status.speedCostTime)
        // Period stats are optional; without them the task_* fields and the indavg_2 to indavg_4
        // tags are missing.
        if (taskStats != null) {
            properties.put("task_total_count", "" + taskStats.totalCount)
            properties.put("task_success_count", "" + taskStats.finishCount)
            properties.put("task_dup_count", "" + taskStats.duplicateCount)
        }
        var total = 0L
        var danger = 0L
        var fail = 0L
        var success = 0L
        var other = 0L
        // Skipped files are folded into the totals: e.g. totalCount 100, skippedCount 5,
        // duplicateCount 10, failCount 3 and remainCount 8 give total 105, other 5 + (8 - 3) = 10
        // and success 105 - 3 - 10 - 10 = 82. Without a task, no all_* field is written and the
        // span gets no indavg_5 to indavg_10.
        if (task != null) {
            total = task.totalCount + task.skippedCount
            danger = task.duplicateCount
            fail = task.failCount
            other = task.skippedCount + (task.remainCount - task.failCount)
            success = total - fail - danger - other
            properties.put("all_total_count", "" + total)
            properties.put("all_success_count", "" + success)
            properties.put("all_dup_count", "" + danger)
            properties.put("all_fail_count", "" + fail)
            properties.put("all_other_count", "" + other)
            properties.put("all_deleted_count", "" + task.cloudDeletedCount)
            //skippedCount加到other
            properties.put("all_other_count_1", "" + task.skippedCount)
        }
        val params = buildParams()
        properties.putAll(params)
        CloudDriveStats.reportEntryEvent("backup_task_end", null, properties)

        // Runs on every end report, whatever the trace switch says; null arguments become empty
        // strings here.
        BackupTracer.reportBackupTaskEnd(
            backupId, backupType,
            taskId ?: "", resultCode ?: "", taskStats,
            task, failCode ?: "", failMsg ?: "", isFirst
        )
        if (!traceEnabled)
            return

        val builder = SpanBuilder("backup_task_end", tracer).apply {
            setTraceId(taskId)
        }

        val parent = SpanContext(taskId, taskId, TraceFlag.none).apply {
            service = "backup_task"
            parentName = "backup_task_root"
        }
        builder.setParent(parent)
        val span = builder.build()
        span.setTag("dim_1", resultCode)
        span.setTag("dim_2", failCode)
        span.setTag("dim_3", isFirst)
        span.setTag("dim_4", takeSpace)
        span.setTag("indavg_0", status.successCount.toLong())
        span.setTag("indavg_1", timeCost)
        span.setTag("task_id", taskId)
        span.setTag("success_size", status.successSize)
        span.setTag("total_count", status.fileCount.toLong())
        span.setTag("background_time_cost", status.bgCostTime)
        span.setTag("speed_mode_time_cost", status.speedCostTime)
        span.setTag("run_time_cost", status.runCost)
        if (taskStats != null) {
            span.setTag("indavg_2", taskStats.totalCount.toLong())
            span.setTag("indavg_3", taskStats.finishCount.toLong())
            span.setTag("indavg_4", taskStats.duplicateCount.toLong())
        }
        if (task != null) {
            span.setTag("indavg_5", total)
            span.setTag("indavg_6", success)
            span.setTag("indavg_7", danger)
            span.setTag("indavg_8", fail)
            span.setTag("indavg_9", other)
            // Unlike the other indavg tags, these two are set as strings.
            span.setTag("indavg_10", "" + task.cloudDeletedCount)
            span.setTag("not_judge_count", "" + task.skippedCount)
        }
        span.setTag("dim_5", isSpeedMode)
        var code = SpanStatus.SpanStatusCode.ok
        var description: String? = "success"
        // Only result codes "1" and "5" mark the span as an error, described as failCode_failMsg,
        // e.g. "E7_timeout"; a null part appears as "null". Any other code, null included, gives
        // ok with "success".
        if ("1" == resultCode || "5" == resultCode) {
            code = SpanStatus.SpanStatusCode.error
            description = failCode + "_" + failMsg
        }
        span.setStatus(code, description)
        addCommonTags(span, params)
        span.end()
    }

    /**
     * Only the state event is sent and no span is created; stat must be non-null because of the
     * !!.
     */
    fun onBackupStateChanged(
        taskId: String?, backupState: Task.State,
        pauseCode: Task.PauseCode, stat: BackupTaskPeriod.TaskStats?
    ) {
        val properties: MutableMap<String?, String?> = java.util.HashMap()
        properties.put("ev_ac", "clouddrive_backup_perf")
        properties.put("state", "" + backupState.code())
        properties.put("pause_code", "" + pauseCode.code())
        properties.put("backup_type", backupType)
        properties.put("backup_id", backupId)
        properties.put("task_id", taskId)
        properties.put("total_count", "" + stat!!.totalCount)
        properties.put("total_size", "" + stat.totalSize)
        properties.put("finish_count", "" + stat.finishCount)
        properties.put("finish_size", "" + stat.finishSize)
        properties.putAll(buildParams())
        CloudDriveStats.reportEntryEvent("backup_task_state", null, properties)
    }
}
