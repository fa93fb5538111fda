package com.bririlin.clouddrive.homepage.maintab.view.card.backup

/**
 * Delegates to refreshBackup on the view model with the clicked card model.
 */
class UiModel5RefreshBackupAction(private val viewModel: BackupCardViewModel) : (BackupCardModel) -> Unit {
    override fun invoke(model: BackupCardModel) {
        viewModel.refreshBackup(model)
    }
}
