/*
 * Card action that forwards the clicked card model to the view model's pauseBackup.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

class DefModelPauseBackupAction(private val viewModel: BackupCardViewModel) : (BackupCardModel) -> Unit {
    override fun invoke(model: BackupCardModel) {
        viewModel.pauseBackup(model)
    }
}
