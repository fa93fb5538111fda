/*
 * Restarts backup after failures: with permission and a nonzero network type, it sets the
 * mapCardStyle type before starting.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import app.clouddrive.backup.BackupFacade

internal suspend fun retryBackupForFailTask(uiModel: BackupCardModel) {
    if (!CDBackupTaskHelper.requestStoragePermission()) return
    val netType = BackupCardViewModel.checkNetwork().also { if (it == 0) return@retryBackupForFailTask }
    val target = BackupCardViewModel.mapCardStyle(netType, uiModel)
    BackupFacade.setBackupType(target)
    BackupFacade.startBackup(true)
}
