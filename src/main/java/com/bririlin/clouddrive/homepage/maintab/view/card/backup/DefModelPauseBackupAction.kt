package com.bririlin.clouddrive.homepage.maintab.view.card.backup

/**
 * Passes the clicked card model to the view model's pause.
 */
class DefModelPauseBackupAction(private val viewModel: BackupCardViewModel) : (BackupCartUIModel) -> Unit {
    override fun invoke(model: BackupCartUIModel) {
        viewModel.pauseBackup(model)
    }
}
