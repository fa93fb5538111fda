/*
 * Listens for backup state notifications, stores the latest backup state, and sends a one-shot
 * toolbar backup event when a finished backup reaches the size threshold. onNotify raises a
 * pending flag. reportFinishedEvent sends the event only while CloudDiskConfig.isSwitched(), speed
 * mode is enabled and the stored state is Finish. enableSpeedMode retries a pending event, and
 * reset clears both the flag and the stored state.
 */
package cloud.alvania.backup

import app.flutter.clouddisk.CloudDiskConfig
import backup.BackupDatabase
import backup.BackupState
import app.clouddrive.model.BackupSetting
import clouddrive.upload2.CloudBackupActivityManager
import com.alrivik.feature.clouddrive.backup.model.Task
import message.ToolbarMsgIds
import java.util.Objects
import messaging.NotificationCenter
import org.json.JSONObject

object SpeedModeController : BackupHelper.BackupStateListener {
    @Volatile
    private var currentTask: BackupState? = null
    private var speedModeActive = false
    private var speedModeEnabled = false
    /**
     * Computed by BackupFileCountProvider on first access and reused afterwards.
     */
    private val speedThreshold by lazy(BackupFileCountProvider())

    override fun onNotify(json: JSONObject) {
        val allowAll = BackupSetting.DEFAULT_BACKUP_LIST
        val allowed = BackupHelper.arePathsAllowed(allowAll)
        val fileList = BackupFacade.getBackupFileList(allowAll.toList(), true)
        val hasFiles = fileList.isNotEmpty()
        // When paths are not allowed, a state is still stored, even for an empty list.
        if (!hasFiles && allowed) return

        val task = BackupState.create(fileList, !allowed)
        currentTask = task
        Objects.toString(task.backupStateType)
        if (allowed.not()) return

        val state = task.backupStateType
        if (state == Task.State.Fail || state == Task.State.PartFinish || state == Task.State.Finish) {
            val cloudConfig = BackupDatabase.getInstance().getConfig()
            if (BackupHelper.isAccountValid(cloudConfig)) {
                CloudBackupActivityManager.clearProductCache(cloudConfig.uid)
            }
        }

        // With a threshold of 500, a completed size of 500 passes and 499 fails.
        if (CloudDiskConfig.isSwitched() && state == Task.State.Finish && task.getCompletedSize() >= speedThreshold) {
            speedModeActive = true
            reportFinishedEvent()
        }
    }

    private fun reportFinishedEvent() {
        if (!CloudDiskConfig.isSwitched()) return
        // An event flagged while speed mode is disabled stays pending until enableSpeedMode is
        // called.
        if (!speedModeEnabled || !speedModeActive) return
        if (currentTask?.backupStateType != Task.State.Finish) return

        Objects.toString(currentTask)
        NotificationCenter.getInstance().sendMessage(ToolbarMsgIds.MSG_BACKUP_EVENT, 0, 0, "EVT_BACKUP")
        // Clearing the flag makes each activation send the message at most once.
        speedModeActive = false
    }

    fun disableSpeedMode() {
        speedModeEnabled = false
    }

    fun enableSpeedMode() {
        speedModeEnabled = true
        reportFinishedEvent()
    }

    fun reset() {
        speedModeActive = false
        currentTask = null
    }
}
