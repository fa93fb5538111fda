/*
 * Reports cloud-drive backup activity in two ways: as tracing spans through the tracer created in
 * init, and as flat event maps through CloudDriveStats. Each public report method returns at once
 * when rootSpan is null, calls ensureRootSpan, builds a span whose parent is currentSpan, passes
 * it the common tags and its own dim_/indavg_ values, and then increments eventCount.
 * ensureRootSpan starts a fresh trace after every 100 events, so long runs are split across
 * several traces. When a task of type IMAGE or VIDEO ends, an album statistics pass runs on a
 * worker thread. That pass uses FileStats to scan DCIM/Camera and match each file against its
 * backup records, and AlbumStat to hold the counts.
 */
package app.clouddrive.backup

import android.os.SystemClock
import android.text.TextUtils
import app.clouddrive.BackupRecordStore
import app.clouddrive.CloudBackupTaskState
import app.clouddrive.backup.model.BackupFileRecord
import app.clouddrive.backup.model.BackupItem
import app.clouddrive.backup.model.BackupTask
import app.clouddrive.backup.BackupTaskPeriod.TaskStats
import com.efs.tracing.SpanStatus
import com.efs.tracing.k_2
import com.efs.tracing.l_2
import com.efs.tracing.p_2
import com.efs.tracing.s_2
import com.efs.tracing.t_2
import com.efs.tracing.v_2
import com.uc.sdk.cms.CMSService
import com.uc.util.base.system.StorageVolumeHelper
import com.alrivik.feature.clouddrive.CloudDriveNames
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.backup.model.Task
import com.alrivik.files.db.FileEnum
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.webcore.WebCoreInit
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import filescan.FileScanResult
import filequery.FileQueryHelper
import java.io.File
import filetype.FileTypeResolver
import fileutil.FileUtil
import fileutil.StorageStats
import app.config.FeatureSwitch
import app.common.saf.SafImportHelper

/**
 * Process-wide singleton, so traceId, currentSpan and eventCount are shared by every caller. The
 * fields are plain vars with no locking, and reportAlbumBackup updates them from a ThreadManager
 * worker.
 */
object BackupTracer {
    private val logger = BackupLogger.forClass("Tracer")

    /**
     * An empty value tells ensureRootSpan that no trace has been started yet.
     */
    private var traceId = ""

    // 追踪器，未开启时为空
    private var rootSpan: p_2? = null

    // 当前的根Span，作为其他Span的父级
    private var currentSpan: k_2? = null

    /**
     * Counts the spans reported under the current traceId; reaching 100 makes ensureRootSpan roll
     * over to a new trace and reset this count to 0.
     */
    private var eventCount = 0

    /**
     * Captured once when the object is initialised, and reused as both the start and the end of
     * every root span.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * Builds the tracer only when the CMS parameter is "1"; a missing parameter falls back to "1",
     * so tracing is on by default. WebCoreInit.ensureInit() runs before the builder, and the
     * configuration values are assigned field by field before the builder receives the config.
     */
    init {
        val enableTracer =
            CMSService.getInstance().getParamConfig("clouddrive_backup_trace_enable", "1") == "1"
        if (enableTracer) {
            WebCoreInit.ensureInit()
            val builder = t_2.a().c("backup_tracing")
            val config = s_2()
            config.b = FeatureSwitch.TRACE_APP_ID
            config.d = 1.0
            config.e = 2 * 60 * 1000
            config.g.c = 50
            config.g.b = 5 * 60 * 1000
            builder.c(config)
            rootSpan = builder.a()
        }
    }

    /**
     * Guards the initial settings report twice: it does nothing when tracing is off or when
     * BackupUtils says no task can run, then it delegates with the source label "initReport".
     */
    fun reportInit(setting: BackupTask) {
        if (rootSpan == null) {
            return
        }
        if (!BackupUtils.isTaskRunnable()) {
            return
        }

        reportBackupSetting(setting, "initReport")
    }

    /**
     * Emits one "backup_setting" span describing the whole configuration, including which types
     * are enabled, the range and selection of the IMAGE item, whether three album paths are
     * selected, and the battery and storage-permission state. An invalid setting is dropped before
     * tracing is checked.
     */
    fun reportBackupSetting(setting: BackupTask, source: String) {
        if (!BackupUtils.isTaskValid(setting)) {
            return
        }

        rootSpan?.let {
            ensureRootSpan()
            val builder = l_2("backup_setting", it)
            builder.j(traceId)
            builder.d(currentSpan)
            val span = builder.k()
            addCommonTags(span)
            span.i("dim_0", setting.backupId)
            span.i("dim_1", source)
            // Builds a bit mask of the enabled types. For example, with IMAGE and VIDEO enabled,
            // every other listed type disabled, and FILE_DIR enabled, the result is 1 | 2 | 128 =
            // 131. A type name missing from the when maps to 0 and adds no bit.
            var backupType = 0
            for (type in BackupTask.DEFAULT_BACKUP_LIST) {
                var code = when (type) {
                    "IMAGE" -> 1
                    "VIDEO" -> 2
                    "WEIXIN" -> 4
                    "QQ" -> 8
                    "AUDIO" -> 16
                    "DOCUMENT" -> 32
                    "PACKAGE" -> 64
                    else -> 0
                }
                // A disabled type forces its bit to 0 before the OR, so it never sets the mask.
                if (setting.isTypeDisabled(type)) {
                    code = 0
                }
                backupType = backupType or code
            }
            // FILE_DIR is handled outside the loop and sets bit 128 on its own whenever it is not
            // disabled.
            if (!setting.isTypeDisabled("FILE_DIR"))
                backupType = backupType.or(128)

            span.i("dim_2", backupType)
            // The inverse of isSkipped is reported, so true here means the setting is not skipped.
            span.i("dim_3", !setting.isSkipped())
            span.i("dim_4", setting.fileMode)
            span.i("dim_5", setting.isEnabled())

            val imageItem: BackupItem? =
                setting.getItem("IMAGE")
            imageItem?.let {
                // Reported as "start,end" when a range is enabled, otherwise as the literal "0".
                val rangeEnable =
                    if (it.isRangeEnabled) "${it.rangeStart},${it.rangeEnd}" else "0"
                span.i("dim_6", rangeEnable)

                // The time range is reported only if hasRangeTime is set and at least one bound is
                // positive. For example, both bounds 0 give an empty string, so dim_7 is false and
                // range_time is empty.
                val rangeTime =
                    if (it.hasRangeTime && (it.rangeStartMillis > 0 || it.rangeEndMillis > 0)) "${it.rangeStartMillis},${it.rangeEndMillis}" else ""
                span.i("dim_7", rangeTime.isNotEmpty())
                span.i("range_time", rangeTime)

                // Reported as "all" when every path is selected, otherwise as the number of
                // selected paths, in string form.
                val selectedCnt =
                    if (it.isAllSelected) "all" else it.paths.size.toString()
                span.i("dim_8", selectedCnt)
            }

            // Copied into a HashSet so that the three contains checks below are hash lookups. The
            // camera path is built from StorageStats.rootPath(), so it matches only when the
            // stored paths use the same root prefix.
            val albumPathSet: Set<String> = HashSet(setting.getSelectedPaths("IMAGE"))
            span.i(
                "DCIM/Camera",
                if (albumPathSet.contains(StorageStats.rootPath() + "DCIM/Camera")) "勾选" else "未勾选"
            )
            span.i(
                "V_ALBUM_WEIXIN",
                if (albumPathSet.contains("V_ALBUM_WEIXIN")) "勾选" else "未勾选"
            )
            span.i(
                "V_ALBUM_QQ",
                if (albumPathSet.contains("V_ALBUM_QQ")) "勾选" else "未勾选"
            )

            span.i("ignore_battery", BackupUtils.isBatteryOptimizationIgnored())
            span.i(
                "storage_is_scope",
                SafImportHelper.isScopedStorage()
            )
            span.i(
                "storage_permission",
                PermissionsUtil.hasStoragePermission()
            )
            span.i(
                "scene_storage_permission",
                PermissionsUtil.hasSceneStoragePermission(StorageScene.FILE_MANAGER) || PermissionsUtil.hasSceneStoragePermission(
                    StorageScene.CLOUD_DRIVE
                )
            )
            // Settings spans always get status ok; this method has no error path.
            span.l(SpanStatus.SpanStatusCode.ok, "")
            span.b()
            eventCount++
        }
    }

    /**
     * Emits a "backup_judge_finish" span, with its duration computed from the caller's start time
     * in wall-clock milliseconds. Its status is ok only when isFinishedJudge is true.
     */
    fun reportBackupJudgeFinish(
        backupId: String,
        backupType: String,
        start: Long,
        skipCount: Long,
        successCount: Long,
        totalCount: Long,
        cloudExistCount: Long,
        cloudDeletedCount: Long,
        removeCount: Long,
        isFinishedJudge: Boolean
    ) {
        // The end time is taken before the tracer check, so it is computed even when no span is
        // produced.
        val endTime = System.currentTimeMillis()
        val cost = endTime - start
        rootSpan?.let {
            ensureRootSpan()
            val builder = l_2("backup_judge_finish", it)
            builder.j(traceId)
            builder.d(currentSpan)
            builder.h(cost)
            val span = builder.k()
            addCommonTags(span)
            span.i("dim_0", backupId)
            span.i("dim_1", backupType)
            span.i("indavg_0", totalCount)
            span.i("indavg_1", cloudExistCount)
            span.i("indavg_2", cloudDeletedCount)
            span.i("indavg_3", skipCount)
            span.i("indavg_4", successCount)
            span.i("remove_count", removeCount)
            // Here span.c receives the same endTime that was used for the cost, instead of span.b
            // being called as in the settings and state reports.
            span.l(if (isFinishedJudge) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, "")
            span.c(endTime)
            eventCount++
        }
    }

    /**
     * Emits a "file_scan" span for a finished local scan, carrying storage and permission state,
     * available volumes, per-type and per-source counts, and the ten largest directories. The
     * camera directory gets its own indavg_5..7 counts.
     */
    fun reportFileScan(result: FileScanResult) {
        if (!BackupUtils.isTaskRunnable()) {
            return
        }
        val endTime = System.currentTimeMillis()
        val cost = endTime - result.startTime
        // Records whether the camera directory appeared in the top-ten loop, so that the fallback
        // below does not report it twice.
        var backupAlbumReported = false
        rootSpan?.let {
            ensureRootSpan()
            val builder = l_2("file_scan", it)
            builder.j(traceId)
            builder.d(currentSpan)
            builder.h(cost)
            val span = builder.k()

            addCommonTags(span)
            span.i(
                "dim_0",
                SafImportHelper.isScopedStorage()
            )
            span.i(
                "dim_1",
                PermissionsUtil.hasStoragePermission()
            )
            span.i(
                "dim_2",
                PermissionsUtil.hasSceneStoragePermission(StorageScene.FILE_MANAGER) || PermissionsUtil.hasSceneStoragePermission(
                    StorageScene.CLOUD_DRIVE
                )
            )
            span.i("dim_3", CloudDriveStats.getUserTypeCode())
            // Cast to ArrayList so that both the size and the joined list can be reported. The
            // cast throws if getAvailablePaths returns another List type.
            val availPath = StorageVolumeHelper.getInstance().getAvailablePaths() as ArrayList<String>
            span.i("dim_4", availPath.size)
            span.i("avail_path", availPath.joinToString(","))
            val root = StorageStats.rootPath()
            span.i("dim_5", root)

            span.i("indavg_0", result.totalCount)
            // Image and video counts go to fixed indavg keys; every other file type is reported
            // under a key built from the enum value plus the suffix "文件".
            for (entry in result.typeCounts.entries) {
                when (entry.key) {
                    FileEnum.FileType.image -> {
                        span.i("indavg_1", entry.value)
                    }

                    FileEnum.FileType.video -> {
                        span.i("indavg_2", entry.value)
                    }

                    else -> {
                        // The key is built from the enum value, so a type added to FileEnum gets
                        // its own key here without any change to this code.
                        span.i("${entry.key}文件", entry.value)
                    }
                }
            }
            for (entry in result.sourceCounts.entries) {
                when (entry.key) {
                    FileEnum.SourceType.weixin -> {
                        span.i("indavg_3", entry.value)
                    }

                    FileEnum.SourceType.qq -> {
                        span.i("indavg_4", entry.value)
                    }

                    else -> {
                        span.i("${entry.key}来源", entry.value)
                    }
                }
            }
            val albumPath = root + "DCIM/Camera"
            // SizeSumComparator sorts ascending by total file count, so takeLast(10) keeps the ten
            // largest directories. toMap keeps that order, and when there are fewer than ten
            // entries all of them are kept.
            val topDir =
                result.dirCounts.toList()
                    .sortedWith(SizeSumComparator())
                    .takeLast(10)
                    .toMap()
            for (tdir in topDir) {
                // The camera directory is matched by its exact full path and reported as a total
                // plus image and video counts; a missing type counts as 0.
                if (albumPath == tdir.key) {
                    backupAlbumReported = true
                    span.i("indavg_5", tdir.value.values.sum())
                    span.i("indavg_6", tdir.value[FileEnum.FileType.image] ?: 0L)
                    span.i("indavg_7", tdir.value[FileEnum.FileType.video] ?: 0L)
                    continue
                }
                // Builds a short label from the path relative to the root. For example, with root
                // "/sdcard/" and directory "/sdcard/a/b/c/d/e", the relative path "a/b/c/d/e" has
                // 5 parts and becomes "根目录/.../b/c/d/e". Paths with 4 or fewer parts keep the
                // whole relative path.
                val path = tdir.key.replace(root, "")
                val parts = path.split("/")
                // The value is every type:count pair of the directory, joined with ", ".
                span.i(
                    if (parts.size > 4) "根目录/.../${parts.takeLast(4).joinToString("/")}" else "根目录/$path",
                    tdir.value.toList().joinToString { "${it.first}:${it.second}" })
            }
            // top10没有包含相册数据
            if (!backupAlbumReported && result.dirCounts[albumPath] != null) {

                // This fallback runs only when the camera directory exists in dirCounts but was
                // not among the ten largest; the earlier null check is what makes the !! calls
                // succeed.
                span.i("indavg_5", result.dirCounts[albumPath]!!.values.sum())
                span.i("indavg_6", result.dirCounts[albumPath]!![FileEnum.FileType.image] ?: 0L)
                span.i("indavg_7", result.dirCounts[albumPath]!![FileEnum.FileType.video] ?: 0L)
            }

            span.i("indavg_8", result.notSupportCount)
            span.i("indavg_9", result.hideCount)

            span.l(SpanStatus.SpanStatusCode.ok, "")
            span.c(endTime)
            eventCount++
        }
    }

    /**
     * Reports the result of the cloud-deleted check in two forms: a "cloud_deleted_judge_finish"
     * span when tracing is on, and the flat "backup_task_cloud_delete" event in every case. An
     * empty backupId suppresses both.
     */
    fun reportCloudDeleteJudge(
        backupId: String,
        success: Boolean,
        start: Long,
        totalCount: Long,
        cloudDeleteCount: Long,
        localDeleteCount: Long,
        failCode: Int,
        failMsg: String
    ) {
        // Checked before tracing so that the flat event below, which has no tracer guard of its
        // own, is also skipped for an empty id.
        if (TextUtils.isEmpty(backupId)) {
            return
        }

        val endTime = System.currentTimeMillis()
        val cost = endTime - start

        rootSpan?.let {
            ensureRootSpan()
            val builder = l_2("cloud_deleted_judge_finish", it)
            builder.j(traceId)
            builder.d(currentSpan)
            builder.h(cost)
            val span = builder.k()
            addCommonTags(span)
            span.i("dim_0", "all")
            span.i("dim_1", backupId)
            span.i("dim_2", failCode)
            span.i("dim_3", failMsg)

            span.i("indavg_0", totalCount)
            span.i("indavg_1", cloudDeleteCount)
            span.i("indavg_2", localDeleteCount)

            span.l(if (success) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, failMsg)
            span.c(endTime)
            eventCount++
        }

        // 原事件打点
        val map = HashMap<String, String>()
        // Sent even when tracing is off. Every value is converted to a string, and success is
        // encoded as "1" or "0".
        map["ev_ac"] = "clouddrive_backup_perf"
        map["backup_id"] = backupId
        map["success"] = if (success) "1" else "0" // 1表示成功，0表示失败
        map["time_cost"] = cost.toString() // 总耗时
        map["total_count"] = totalCount.toString()
        map["cloud_delete_count"] = cloudDeleteCount.toString() // 云端删除数
        map["local_delete_count"] = localDeleteCount.toString() // 本地已删除数
        map["fail_code"] = failCode.toString() // 详细失败原因
        map["fail_msg"] = failMsg // 描述文本

        CloudDriveStats.reportEntryEvent("backup_task_cloud_delete", null, map)
    }

    /**
     * Emits a "backup_task_state" span with the state and pause codes plus the progress counters
     * from TaskStats. The status is always ok, because a paused or failed state is carried in
     * dim_3 and dim_4 instead.
     */
    fun reportBackupTaskState(
        backupId: String,
        backupType: String,
        taskId: String,
        state: Task.State,
        pauseCode: Task.PauseCode,
        taskInfo: TaskStats
    ) {
        if (TextUtils.isEmpty(backupId)) {
            return
        }
        rootSpan?.let {
            ensureRootSpan()
            val builder = l_2("backup_task_state", it)
            builder.j(traceId)
            builder.d(currentSpan)
            val span = builder.k()

            addCommonTags(span)
            span.i("dim_0", backupId)
            span.i("dim_1", backupType)
            span.i("dim_2", taskId)
            span.i("dim_3", state.code())
            span.i("dim_4", pauseCode.code())

            span.i("indavg_0", taskInfo.finishCount)
            span.i("indavg_1", taskInfo.duplicateCount)
            span.i("indavg_2", taskInfo.totalCount)
            span.i("indavg_3", taskInfo.skipCount)
            span.i("indavg_4", taskInfo.remainCount)
            span.i("indavg_5", taskInfo.totalSize)
            span.i("indavg_6", taskInfo.remainSize)

            span.l(SpanStatus.SpanStatusCode.ok, "")
            span.b()
            eventCount++
        }
    }

    /**
     * Emits a "backup_task_end" span with counters from both optional stats sources, then queues
     * the album statistics pass for IMAGE and VIDEO tasks. That pass is queued even when tracing
     * is off.
     */
    fun reportBackupTaskEnd(
        backupId: String,
        backupType: String,
        taskId: String,
        resultCode: String,
        taskStats: TaskStats?,
        taskInfo: CloudBackupTaskState?,
        failCode: String,
        failMsg: String,
        isAll: Boolean
    ) {
        if (TextUtils.isEmpty(backupId)) {
            return
        }

        rootSpan?.let {
            ensureRootSpan()
            val builder = l_2("backup_task_end", it)
            builder.j(traceId)
            builder.d(currentSpan)
            val span = builder.k()

            addCommonTags(span)
            span.i("dim_0", backupId)
            span.i("dim_1", backupType)
            span.i("dim_2", taskId)
            span.i("dim_3", resultCode)
            span.i("dim_4", failCode)
            span.i("dim_5", isAll)

            // Either stats object may be null; a null one simply leaves its indavg keys out of the
            // span.
            taskStats?.let {
                span.i("indavg_0", it.totalCount)
                span.i("indavg_1", it.finishCount)
                span.i("indavg_2", it.duplicateCount)
                span.i("task_finish_size", it.finishSize)
            }
            taskInfo?.let {
                span.i("indavg_3", it.totalCount)
                span.i("indavg_4", it.failCount)
                span.i("indavg_5", it.duplicateCount)
                span.i("indavg_6", it.remainCount)
                span.i("indavg_7", it.cloudDeletedCount)
                span.i("indavg_8", it.skippedCount)
            }

            // Only result codes "1" and "5" count as errors. For example, "3" gives status ok with
            // the message "success", while "5" with failCode "E2" and failMsg "net" gives status
            // error with the message "E2_net".
            val isSuccess = resultCode != "1" && resultCode != "5"
            span.l(
                if (isSuccess) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error,
                if (isSuccess) "success" else "$failCode" + "_" + failMsg
            )
            span.b()
            eventCount++
        }

        // 相册备份纬度统计
        if (backupType == "IMAGE" || backupType == "VIDEO") {
            // Dispatched to ThreadManager because reportAlbumBackup lists the camera directory and
            // queries backup records, work that grows with the number of files.
            ThreadManager.execute {
                reportAlbumBackup(
                    backupId,
                    backupType,
                    resultCode
                )
            }
        }
    }

    /**
     * Scans DCIM/Camera for the current backup setting and reports album coverage, both as the
     * flat "backup_album_file_stats" event and as an "album_backup_stats" span, and also logs the
     * full FileStats.
     */
    @JvmStatic
    fun reportAlbumBackup(
        backupId: String,
        backupType: String,
        resultCode: String
    ) {
        // Works only while the stored current setting is valid and still carries the same
        // backupId, so a setting replaced before this runs makes the pass do nothing.
        val task: BackupTask? = BackupRecordStore.getInstance().currentSetting
        if (!BackupUtils.isTaskValid(task) || task?.backupId != backupId) {
            return
        }

        val item = task.getItem(backupType)
        // Skips and logs the reason when the type's item exists but does not include the camera
        // path. A null item does not stop the scan.
        if (item != null && !item.paths.contains(StorageStats.rootPath() + "DCIM/Camera")) {
            logger.debugWith(
                backupId,
                backupType,
                "AlbumBackupEnd",
                "reason",
                "not include ${StorageStats.rootPath() + "DCIM/Camera"}"
            )
            return
        }

        // The comparison with true turns a null into false.
        val isRangeEnable = task?.isRangeLimited(backupType) == true
        // The scan runs synchronously here and fills every counter read below; cost stays 0 if the
        // directory cannot be listed or holds more than 200000 entries.
        val stats = FileStats(backupId, backupType)
        stats.scanAlbumFiles()

        // The flat event and the log are produced before the tracer check, so they are sent
        // whether or not tracing is on.
        val map = HashMap<String, String>()
        map["ev_ac"] = "clouddrive_backup_perf"
        map["backup_id"] = stats.backupId
        map["backup_type"] = stats.backupType
        map["result_code"] = resultCode
        map["range_enable"] = if (isRangeEnable) "1" else "0" // 是否有时间范围进行备份
        map["total_count"] = stats.total.toString()
        map["hide_count"] = stats.hideCnt.toString()
        map["support_count"] = stats.supportCnt.toString()
        map["not_support_count"] = stats.notSupportCount.toString()
        map["time_cost"] = stats.cost.toString()
        map["dir_total_count"] = stats.albumStat.localTotal.toString()
        map["dir_backup_count"] = stats.albumStat.alreadyBackupCnt.toString()
        map["dir_fail_count"] = stats.albumStat.failedCnt.toString()
        map["dir_dup_count"] = stats.albumStat.duplicatedCnt.toString()
        map["dir_unbackup_count"] = stats.albumStat.unBackupCnt.toString()
        map["dir_deleted_count"] = stats.albumStat.deletedCnt.toString()
        map["dir_not_scan_count"] = stats.albumStat.notScanCnt.toString()
        map["dir_unbackup_count_1"] = stats.albumStat.notJudgeCount.toString()
        map["dir_unbackup_count_2"] = stats.albumStat.notBackupCount.toString()
        map["dir_unbackup_count_3"] = stats.albumStat.invalidCount.toString()
        map["dir_zero_size_count"] = stats.albumStat.zeroSizeCount.toString()
        CloudDriveStats.reportEntryEvent("backup_album_file_stats", null, map)

        logger.infoWith(
            backupId,
            backupType,
            "AlbumFileStats",
            "resultCode",
            resultCode,
            "rangeEnable",
            isRangeEnable,
            "stats",
            stats
        )
        rootSpan?.let {
            val endTime = System.currentTimeMillis()
            // The start is derived backward from the scan's uptime-based cost. For example, a cost
            // of 300 gives a start 300 ms before endTime.
            val startTime = endTime - stats.cost
            ensureRootSpan()
            val builder = l_2("album_backup_stats", it)
            builder.j(traceId)
            builder.d(currentSpan)
            builder.h(startTime)
            val span = builder.k()
            addCommonTags(span)
            span.i("dim_0", backupId)
            span.i("dim_1", backupType)
            span.i("dim_2", resultCode) // 备份结果
            span.i("dim_3", isRangeEnable) // 是否有时间范围进行备份

            span.i("indavg_0", stats.total)
            span.i("indavg_1", stats.supportCnt)
            span.i("indavg_2", stats.notSupportCount)
            span.i("hide_cnt", stats.hideCnt)
            span.i(
                "not_support_info",
                stats.notSupportFiles.entries.joinToString { "${it.key}:${it.value}" })

            span.i("indavg_3", stats.albumStat.localTotal)
            span.i("indavg_4", stats.albumStat.alreadyBackupCnt)
            span.i("indavg_5", stats.albumStat.failedCnt)
            span.i("indavg_6", stats.albumStat.duplicatedCnt)
            span.i("indavg_7", stats.albumStat.unBackupCnt)
            span.i("indavg_8", stats.albumStat.deletedCnt)
            span.i("indavg_9", stats.albumStat.notScanCnt)

            // Each *_info value lists at most 10 paths, in the order they were found during the
            // scan.
            span.i("not_scan_info", stats.albumStat.getNotScanFiles(10))
            span.i("not_judge_count", stats.albumStat.notJudgeCount)
            span.i("not_judge_info", stats.albumStat.getNotJudgeFiles(10))
            span.i("not_backup_count", stats.albumStat.notBackupCount)
            span.i("not_backup_info", stats.albumStat.getNotBackupFiles(10))
            span.i("invalid_file_count", stats.albumStat.invalidCount)
            span.i("invalid_file_info", stats.albumStat.getInvalidFiles(10))
            span.i("zero_size_file_count", stats.albumStat.zeroSizeCount)
            span.i("zero_size_file_info", stats.albumStat.getZeroSizeFiles(10))
            span.i(
                "unbackup_other_info",
                stats.albumStat.getUnBackupOtherFiles(10)
            )

            span.l(SpanStatus.SpanStatusCode.ok, "")
            span.c(endTime)
            eventCount++
        }
    }

    /**
     * Starts a new trace when none exists or after 100 events. It generates a trace id, creates a
     * "backup_tracing_root" span stamped with startTime, stores that span as currentSpan, and
     * resets eventCount. If rootSpan is null, currentSpan becomes null while traceId is still
     * replaced.
     */
    private fun ensureRootSpan() {
        if (traceId.isEmpty() || eventCount >= 100) {
            traceId = v_2.a()
            currentSpan = rootSpan?.let {
                val builder = l_2("backup_tracing_root", it)
                builder.j(traceId)
                builder.h(startTime)
                val span = builder.k()
                span.l(SpanStatus.SpanStatusCode.ok, "")
                span.c(startTime)
                span
            }
            logger.debug("createRootSpan", "traceId", traceId)
            eventCount = 0
        }
    }

    /**
     * Adds the three tags shared by every report span; the first two are passed through span.i,
     * the last through span.k.
     */
    private fun addCommonTags(span: k_2) {
        span.i("_scene", "clouddrive_backup")
        span.i("_module", "native")
        span.k("_type_flag", "flutrace")
    }

    /**
     * Orders directory entries by the sum of their per-type counts, smallest first. For example,
     * {image:3, video:2} (sum 5) sorts before {image:7} (sum 7).
     */
    class SizeSumComparator : Comparator<Pair<String, Map<FileEnum.FileType?, Long>>> {
        override fun compare(
            o1: Pair<String, Map<FileEnum.FileType?, Long>>,
            o2: Pair<String, Map<FileEnum.FileType?, Long>>
        ): Int {
            val sum1 = o1.second.values.sum()
            val sum2 = o2.second.values.sum()
            return sum1.compareTo(sum2)
        }
    }

    /**
     * Holds the album coverage counters. notBackupFileMap maps each file path to its not-backed-up
     * status code (-1, 0, -3, -4, -5 or -10, as listed beside it); it is a LinkedHashMap, so paths
     * keep their scan order.
     */
    data class AlbumStat(
        var localTotal: Long = 0L, // 备份设置范围内的媒体文件总数
        var alreadyBackupCnt: Long = 0L, // 备份设置范围内的媒体文件备份完成的计数
        var duplicatedCnt: Long = 0L, // 备份设置范围内的媒体文件秒传的计数
        var failedCnt: Long = 0L, // 备份设置范围内的媒体文件失败的计数
        var deletedCnt: Long = 0L, // 备份设置范围内的媒体文件已备份但在云端被删除的计数
        var unBackupCnt: Long = 0L, // 备份设置范围内的媒体文件未备份的计数
        // 状态 -1：未判断，0：未备份，-3：其他原因未备份，-4：无效文件
        // -5：文件大小为0，-10：备份设置范围内的媒体文件没有备份记录
        val notBackupFileMap: MutableMap<String, Int> = LinkedHashMap()
    ) {
        /**
         * Each count getter filters notBackupFileMap again on every read. Entries set to -10 by
         * the scan can later be overwritten with -3 or -4 after the file query, so this count
         * covers only the paths still at -10.
         */
        val notScanCnt: Int
            get() {
                val filterMap = notBackupFileMap.filterValues { it == -10 }
                return filterMap.keys.size
            }

        val invalidCount: Int
            get() {
                val filterMap = notBackupFileMap.filterValues { it == -4 }
                return filterMap.keys.size
            }

        val zeroSizeCount: Int
            get() {
                val filterMap = notBackupFileMap.filterValues { it == -5 }
                return filterMap.keys.size
            }

        val notJudgeCount: Int
            get() {
                val filterMap = notBackupFileMap.filterValues { it == -1 }
                return filterMap.keys.size
            }

        val notBackupCount: Int
            get() {
                val filterMap = notBackupFileMap.filterValues { it == 0 }
                return filterMap.keys.size
            }

        /**
         * A limit of 1 or more returns at most that many paths in scan order; 0 or less returns
         * every matching path. The same pattern is used by each get*Files method below, each for
         * its own status code, and no match gives an empty string.
         */
        fun getInvalidFiles(limit: Int): String {
            return if (limit > 0) {
                val filterMap = notBackupFileMap.filterValues { it == -4 }.keys.take(limit)
                filterMap.joinToString(",")
            } else {
                notBackupFileMap.filterValues { it == -4 }.keys.joinToString(",")
            }
        }

        fun getNotBackupFiles(limit: Int): String {
            return if (limit > 0) {
                val filterMap = notBackupFileMap.filterValues { it == 0 }.keys.take(limit)
                filterMap.joinToString(",")
            } else {
                notBackupFileMap.filterValues { it == 0 }.keys.joinToString(",")
            }
        }

        fun getNotJudgeFiles(limit: Int): String {
            return if (limit > 0) {
                val filterMap = notBackupFileMap.filterValues { it == -1 }.keys.take(limit)
                filterMap.joinToString(",")
            } else {
                notBackupFileMap.filterValues { it == -1 }.keys.joinToString(",")
            }
        }

        fun getNotScanFiles(limit: Int): String {
            return if (limit > 0) {
                val filterMap = notBackupFileMap.filterValues { it == -10 }.keys.take(limit)
                filterMap.joinToString(",")
            } else {
                notBackupFileMap.filterValues { it == -10 }.keys.joinToString(",")
            }
        }

        fun getUnBackupOtherFiles(limit: Int): String {
            return if (limit > 0) {
                val filterMap =
                    notBackupFileMap.filterValues { it == -3 }.keys.take(limit)
                filterMap.joinToString(",")
            } else {
                notBackupFileMap.filterValues { it == -3 }.keys.joinToString(",")
            }
        }

        fun getZeroSizeFiles(limit: Int): String {
            return if (limit > 0) {
                val filterMap = notBackupFileMap.filterValues { it == -5 }.keys.take(limit)
                filterMap.joinToString(",")
            } else {
                notBackupFileMap.filterValues { it == -5 }.keys.joinToString(",")
            }
        }

        /**
         * Lists up to 100 paths for each category, except the not-scanned files, which are all
         * listed because the limit passed is -1.
         */
        override fun toString(): String {
            return "(localTotal=$localTotal, alreadyBackupCnt=$alreadyBackupCnt, duplicatedCnt=$duplicatedCnt, failedCnt=$failedCnt, deletedCnt=$deletedCnt, unBackupCnt=$unBackupCnt, notScanCnt=$notScanCnt, notJudgeCount=$notJudgeCount, notBackupCount=$notBackupCount, invalidCount=$invalidCount, zeroSizeCount=$zeroSizeCount, notBackupFiles=${
                getNotBackupFiles(
                    100
                )
            }, notJudgeFiles=${getNotJudgeFiles(100)}, invalidFiles=${
                getInvalidFiles(
                    100
                )
            }, zeroSizeFiles=${getZeroSizeFiles(100)}, unBackupOtherFiles=${
                getUnBackupOtherFiles(
                    100
                )
            }, notScanFiles=${getNotScanFiles(-1)})"
        }
    }

    /**
     * Collects counts for one camera-directory scan of a given backup id and type; scanAlbumFiles
     * fills every mutable field.
     */
    data class FileStats(
        val backupId: String,
        val backupType: String,
        var total: Long = 0, // 文件总数，不包含目录和隐藏文件，包括不支持类型文件
        var hideCnt: Long = 0, // 隐藏文件数
        var supportCnt: Long = 0, // 支持文件数
        val notSupportFiles: MutableMap<String, Int> = LinkedHashMap(), // 不支持文件名后缀及数量
        val albumStat: AlbumStat = AlbumStat(),
        var cost: Long = 0
    ) {
        /**
         * Counts entries of notSupportFiles, so it depends on how that map is keyed by extension.
         */
        val notSupportCount: Int
            get() = notSupportFiles.values.size

        /**
         * Lists the camera directory and, for each regular non-hidden file of the type being
         * backed up, sorts it by its backup record into success, failed, duplicated or not backed
         * up. Files without a record are then checked once more through FileQueryHelper.
         */
        fun scanAlbumFiles() {
            val start = SystemClock.uptimeMillis()
            val root = StorageStats.rootPath() + "DCIM/Camera"
            // File.list returns null when the path is not a readable directory; in that case no
            // counter changes and cost stays 0.
            val ls = File(root).list()
            if (ls != null) {
                val names = ls.toSet()
                // Directories with more than 200000 distinct names are skipped entirely, leaving
                // every counter and cost at 0.
                if (names.size > 200000) {
                    return
                }
                // Loaded once for the whole directory; entries are removed as files match them.
                val uploadedFiles: MutableMap<String, BackupFileRecord> =
                    BackupRecordStore.getInstance().getRecordsBySubDir(backupId, backupType, root, null)
                val notUploadedFiles = LinkedHashMap<String, Int>()

                // Copied into new sets so that removing "m3u8" changes only this scan's video list
                // and leaves the shared FileTypeResolver set as it is.
                val supportImageList = LinkedHashSet(FileTypeResolver.sImageType)
                val supportVideoList = LinkedHashSet(FileTypeResolver.sVideoType)
                supportVideoList -= "m3u8"

                // The names are iterated through a copy, and each element is removed as it is
                // visited.
                val toRemove = mutableSetOf<String>().also { it.addAll(names) }
                val iterator = toRemove.iterator()
                var key: String
                while (iterator.hasNext()) {
                    key = root + File.separator + iterator.next()
                    val file = File(key)
                    iterator.remove()
                    // Directories, vanished entries and other non-regular files are skipped
                    // without being counted anywhere.
                    if (file.isDirectory || !file.exists() || !file.isFile) {
                        continue
                    }

                    // Hidden files are counted in hideCnt only and are kept out of total.
                    if (file.isHidden) {
                        hideCnt++
                        continue
                    }
                    total++

                    val ext = FileUtil.getFileExtension(key.substring(key.lastIndexOf('/') + 1))
                    // supportCnt counts any image or video extension. Only files matching the
                    // task's own list go on; a type other than IMAGE uses the video list. For
                    // example, a .mp4 file in an IMAGE scan counts as supported but is not checked
                    // against records.
                    if (supportImageList.contains(ext) || supportVideoList.contains(ext)) {
                        supportCnt++

                        // 非图片备份都按视频类型过滤
                        if (!(if (backupType == "IMAGE") supportImageList else supportVideoList).contains(ext)) {
                            continue
                        }

                        // Empty files are marked -5 and are not added to localTotal.
                        if (file.length() == 0L) {
                            albumStat.notBackupFileMap[key] = -5
                            continue
                        }

                        // The record is removed from the map so that each record can match at most
                        // one file.
                        val status = uploadedFiles.remove(key)
                        status?.let {
                            albumStat.localTotal++
                            when (it.status) {
                                // Status 1 counts as backed up, and also as deleted when the
                                // record has FLAG_CLOUD_DELETED set, so deletedCnt is a subset of
                                // alreadyBackupCnt.
                                1 -> {
                                    // 备份记录存在且状态为成功
                                    if ((it.flags and BackupFileRecord.FLAG_CLOUD_DELETED) != 0)
                                        albumStat.deletedCnt++
                                    albumStat.alreadyBackupCnt++
                                }

                                2 -> {
                                    albumStat.failedCnt++
                                }
                                3 -> {
                                    albumStat.duplicatedCnt++
                                }
                                else -> {
                                    // Any other record status counts as not backed up, and the raw
                                    // status is stored as the map code.
                                    albumStat.unBackupCnt++
                                    // 缓存未备份文件
                                    albumStat.notBackupFileMap[key] = it.status
                                }
                            }
                        } ?: run {
                            // A file with no record is marked -10, counted as not backed up, and
                            // queued for the follow-up query.
                            notUploadedFiles[key] = -10
                            albumStat.notBackupFileMap[key] = -10
                            albumStat.unBackupCnt++
                            albumStat.localTotal++
                        }
                    } else {
                        val no = notSupportFiles[ext] ?: 0
                        notSupportFiles[ext] = no + 1
                    }
                }

                // query files without backup record
                if (notUploadedFiles.isNotEmpty()) {
                    // Every path the query returns is re-marked: -4 when CloudDriveNames judges
                    // the file invalid, otherwise -3. This overwrites its -10, while unBackupCnt
                    // and localTotal stay unchanged.
                    val queryItems = FileQueryHelper.query(notUploadedFiles.keys.toList())
                    for (item in queryItems) {
                        val code = when {
                            CloudDriveNames.isInvalidFile(File(item.path)) -> -4
                            else -> -3
                        }
                        albumStat.notBackupFileMap[item.path] = code
                    }
                }

                // Measured with uptimeMillis, so the cost is unaffected by wall-clock changes
                // during the scan.
                cost = SystemClock.uptimeMillis() - start
            }
        }

        override fun toString(): String {
            return "FileStats(total=$total, hideCnt=$hideCnt, supportCnt=$supportCnt, notSupportCnt=$notSupportCount, notSupportFiles=$notSupportFiles, cost=$cost, stat=$albumStat)"
        }
    }

}
