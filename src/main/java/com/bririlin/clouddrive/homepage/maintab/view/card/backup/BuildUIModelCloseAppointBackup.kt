/*
 * Card click handler that starts a backup right away by passing the card model to startBackupNow.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

internal class BuildUIModelCloseAppointBackup(
    private val viewModel: BackupCardViewModel,
) : (BackupCardModel) -> Unit {
    override fun invoke(data: BackupCardModel) {
        viewModel.startBackupNow(data)
    }
}
