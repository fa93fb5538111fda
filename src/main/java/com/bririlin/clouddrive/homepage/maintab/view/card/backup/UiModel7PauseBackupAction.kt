package com.bririlin.clouddrive.homepage.maintab.view.card.backup

/**
 * Pauses backup through the view model for the clicked card.
 */
class UiModel7PauseBackupAction(private val viewModel: BackupCardViewModel) : (BackupCartUIModel) -> Unit {
    override fun invoke(model: BackupCartUIModel) {
        viewModel.pauseBackup(model)
    }
}
