package com.bririlin.clouddrive.homepage.maintab.view.card.backup

/**
 * Refreshes backup state through the view model for the clicked card.
 */
class UiModel5RefreshBackupAction(private val viewModel: BackupCardViewModel) : (BackupCartUIModel) -> Unit {
    override fun invoke(model: BackupCartUIModel) {
        viewModel.refreshBackup(model)
    }
}
