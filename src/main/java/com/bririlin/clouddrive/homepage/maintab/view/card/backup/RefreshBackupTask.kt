/*
 * Starts a backup run from the card unless storage permission is refused or checkNetwork returns
 * 0. It first records used bytes and flags a pending toast.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import app.clouddrive.backup.BackupFacade

internal suspend fun refreshBackupTask(uiModel: BackupCardModel) {
    if (!CDBackupTaskHelper.requestStoragePermission()) return
    val ctx = BackupCardViewModel
    val netType = ctx.checkNetwork().also { if (it == 0) return@refreshBackupTask }
    ctx.refreshHelper.update(uiModel.getUsedBytes())
    ctx.pendingToast = true
    val target = ctx.mapCardStyle(netType, uiModel)
    BackupFacade.setBackupType(target)
    BackupFacade.startBackup(true)
}
