package com.bririlin.clouddrive.homepage.maintab.view.card.backup

/**
 * Forwards the clicked card model to BackupCardViewModel.pauseBackup without any login or state
 * check.
 */
class UiModel10PauseBackupAction(private val viewModel: BackupCardViewModel) : (BackupCardModel) -> Unit {
    override fun invoke(model: BackupCardModel) {
        viewModel.pauseBackup(model)
    }
}
