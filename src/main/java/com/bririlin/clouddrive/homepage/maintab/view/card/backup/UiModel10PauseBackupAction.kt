package com.bririlin.clouddrive.homepage.maintab.view.card.backup

/**
 * Pauses backup through the view model using the clicked card.
 */
class UiModel10PauseBackupAction(private val viewModel: BackupCardViewModel) : (BackupCartUIModel) -> Unit {
    override fun invoke(model: BackupCartUIModel) {
        viewModel.pauseBackup(model)
    }
}
