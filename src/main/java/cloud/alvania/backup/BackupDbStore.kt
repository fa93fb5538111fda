/*
 * Writes four kinds of backup record into the preferences as JSON text, each under a key built
 * from the ids passed in, and reads nothing back. Every method builds a fresh JSONObject, stamps
 * "time" with the current milliseconds and stores its string, so an entry holds only the latest
 * call for its key.
 */
package cloud.alvania.backup

import app.clouddrive.data.PrefsUtils
import backup.BackupStateInfo
import backup.model.CloudConfig
import com.alrivik.feature.clouddrive.backup.model.Task
import org.json.JSONObject

/**
 * Keeps the latest backup events in the preferences as JSON, one entry per task (or backup):
 * the progress of a running task, how its last run ended, the last deleted-file judge and the
 * last change of the backup setting.
 */
object BackupDbStore {

    /**
     * Keyed by both account and task, so one task id under two accounts keeps separate entries;
     * for example, account "a1" and task "t9" give "backup_progress_a1_t9". State and pause code
     * are stored as their code() values.
     */
    fun saveProgress(
        accountId: String,
        taskId: String,
        reportKey: String,
        state: Task.State,
        pauseCode: Task.PauseCode,
        stats: BackupTask2.BackupStats
    ) {
        val json = JSONObject()
        json.put("report_key", reportKey)
        json.put("state", state.code())
        json.put("pause_code", pauseCode.code())
        json.put("total_count", stats.totalCount)
        json.put("total_size", stats.totalSize)
        json.put("finish_count", stats.finishCount)
        json.put("finish_size", stats.finishedSize)
        json.put("duplicate_count", stats.duplicateCount)
        json.put("time", System.currentTimeMillis())
        PrefsUtils.putString("backup_progress_${accountId}_$taskId", json.toString())
    }

    /**
     * Keyed by backup id and type, not by task id, so each ended task of one backup type replaces
     * the record of the one before; the task id inside the JSON tells them apart.
     */
    fun onTaskEnd(
        backupId: String,
        backupType: String,
        taskId: String,
        resultCode: String,
        totalStats: BackupTask2.BackupStats?,
        backupState: BackupStateInfo?,
        failCode: String,
        failMessage: String,
        isFirstBackup: Boolean
    ) {
        val json = JSONObject()
        json.put("task_id", taskId)
        json.put("result_code", resultCode)
        json.put("fail_code", failCode)
        json.put("fail_msg", failMessage)
        json.put("is_first", isFirstBackup)
        // With null stats the task_* fields are left out rather than written as zero, so their
        // absence means unknown; the all_* totals below follow the same rule.
        if (totalStats != null) {
            json.put("task_total_count", totalStats.totalCount)
            json.put("task_finish_count", totalStats.finishCount)
            json.put("task_dup_count", totalStats.duplicateCount)
        }
        if (backupState != null) {
            json.put("all_total_count", backupState.totalCount)
            json.put("all_fail_count", backupState.failCount)
            json.put("all_dup_count", backupState.duplicateCount)
            json.put("all_remain_count", backupState.remainCount)
        }
        json.put("time", System.currentTimeMillis())
        PrefsUtils.putString("backup_task_end_${backupId}_$backupType", json.toString())
    }

    /**
     * One entry per backup id, so each judge run overwrites the last; cost is stored as passed, in
     * whatever unit the caller measured.
     */
    fun reportJudgeResult(
        backupId: String,
        success: Boolean,
        cost: Long,
        total: Long,
        totalDeletedCount: Long,
        localDeletedCount: Long,
        errCode: Int,
        errMsg: String
    ) {
        val json = JSONObject()
        json.put("success", success)
        json.put("cost", cost)
        json.put("total", total)
        json.put("total_deleted", totalDeletedCount)
        json.put("local_deleted", localDeletedCount)
        json.put("err_code", errCode)
        json.put("err_msg", errMsg)
        json.put("time", System.currentTimeMillis())
        PrefsUtils.putString("backup_judge_$backupId", json.toString())
    }

    fun onBackupSettingChanged(config: CloudConfig, fromAction: String) {
        val json = JSONObject()
        json.put("from", fromAction)
        json.put("enabled", config.isAutoBackupEnabled)
        json.put("time", System.currentTimeMillis())
        PrefsUtils.putString("backup_setting_change_${config.uid}", json.toString())
    }
}
