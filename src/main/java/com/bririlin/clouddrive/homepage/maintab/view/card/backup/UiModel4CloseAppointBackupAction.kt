package com.bririlin.clouddrive.homepage.maintab.view.card.backup

/**
 * Closes the scheduled backup through the view model for this card.
 */
class UiModel4CloseAppointBackupAction(private val viewModel: BackupCardViewModel) : (BackupCartUIModel) -> Unit {
    override fun invoke(model: BackupCartUIModel) {
        viewModel.closeAppointBackup(model)
    }
}
