/*
 * Resumes paused backup tasks. When permission is refused and the model's position equals the
 * user-pause code, every paused task's progress is set to 0 instead. With permission, each paused
 * task gets the value from mapCardStyle.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import app.clouddrive.backup.BackupFacade
import app.clouddrive.backup.BackupTaskManager
import com.alrivik.feature.clouddrive.backup.model.Task

internal suspend fun BackupCardModel.resumeBackupTask() {
    val isUserPause = (getPosition() == Task.PauseCode.ByUser.code())
    if (!CDBackupTaskHelper.requestStoragePermission()) {
        if (isUserPause) {
            BackupTaskManager.getInstance().getBackupTaskStates().forEach { (id, status) ->
                if (status.getState() == Task.State.Paused) {
                    BackupFacade.updateBackupProgress(id, 0)
                }
            }
        }
        return
    }
    // A network type of 0 ends the call before any task is touched.
    val netType = BackupCardViewModel.checkNetwork().also { if (it == 0) return@resumeBackupTask }
    val target = BackupCardViewModel.mapCardStyle(netType, this)
    BackupTaskManager.getInstance().getBackupTaskStates().forEach { (id, status) ->
        if (status.getState() == Task.State.Paused) {
            BackupFacade.updateBackupProgress(id, target)
        }
    }
}
