/*
 * Tracks the latest backup task built from state-change callbacks and decides when to fire the
 * app-comment event. onStateChanged rebuilds the task, clears the activity cache on terminal
 * states, and marks a comment pending once a finished task reaches the file-count threshold.
 * checkAndReportComment dispatches only while monitoring is on, so a pending comment waits for
 * resumeMonitoring.
 */
package app.clouddrive.backup

import app.clouddrive.BackupRecordStore
import app.clouddrive.BackupTask
import app.clouddrive.model.BackupSetting
import app.clouddrive.upload3.BackupActivityManager
import app.config.FeatureSwitch
import app.download.DownloadEventTypes
import messaging.EventCenter
import com.alrivik.feature.clouddrive.backup.model.Task
import org.json.JSONObject

object BackupStateMonitor : BackupUtils.BackupStateListener {
    @Volatile
    private var currentTask: BackupTask? = null


    private val LOG = BackupLogger.forClass("StateMonitor")
    /**
     * Computed once, on the first threshold check, from BackupFileCountSupplier.
     */
    private val commentThreshold = lazy {
        BackupFileCountSupplier().invoke() as Int
    }
    private var commentPending = false
    private var monitoring = false

    private fun checkAndReportComment() {
        if (!FeatureSwitch.isBackupCommentEnabled())
            return
        // Monitoring, the pending flag and a Finish state on the latest task must all hold;
        // clearing the flag after dispatch makes the event fire once per pending mark.
        if (monitoring && commentPending && currentTask?.state == Task.State.Finish) {
            LOG.info("checkBackupAppComment", "data", currentTask)
            EventCenter.getInstance().dispatchEvent(DownloadEventTypes.APP_COMMENT, 0, 0, "EVT_BACKUP")
            commentPending = false
        }
    }

    override fun onStateChanged(json: JSONObject) {

        val exists = BackupUtils.containsAny(BackupSetting.DEFAULT_BACKUP_LIST)
        val items = BackupFacade.getBackupItems(BackupSetting.DEFAULT_BACKUP_LIST.toList(), true)
        // Backup types exist but yield no items: the callback is ignored and currentTask keeps its
        // previous value.
        if (items.isEmpty() && exists) {
            return
        }

        val task = BackupTask.build(items, !exists)
        currentTask = task
        LOG.debug(
            "onBackupTaskStateChange",
            "state",
            task.state,
            "totalFinishCount",
            task.totalFinishCount
        )
        // With no backup types present the task is still stored, but cache clearing and comment
        // checks are skipped.
        if (!exists) {
            return
        }
        if (task.state == Task.State.Fail
            || task.state == Task.State.PartFinish
            || task.state == Task.State.Finish
        ) {
            val setting = BackupRecordStore.getInstance().getCurrentSetting()
            if (BackupUtils.isTaskValid(setting)) {
                BackupActivityManager.clearCache(setting.uid)
            }
        }
        if (FeatureSwitch.isBackupCommentEnabled()
            && task.state == Task.State.Finish
            && task.totalFinishCount >= commentThreshold.value.toInt()
        ) {
            commentPending = true
            checkAndReportComment()
        }
    }

    fun pauseMonitoring() {
        monitoring = false
    }

    fun resumeMonitoring() {
        monitoring = true
        checkAndReportComment()
    }

    /**
     * Monitoring is left as it is; only the task and the pending flag are cleared.
     */
    fun reset() {
        currentTask = null
        commentPending = false
    }
}
