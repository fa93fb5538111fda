package com.bririlin.clouddrive.homepage.maintab.view.card.backup

/**
 * Calls startBackupNow on the view model, passing along the clicked card model.
 */
class UiModel4CloseAppointBackupAction(private val viewModel: BackupCardViewModel) : (BackupCardModel) -> Unit {
    override fun invoke(model: BackupCardModel) {
        viewModel.startBackupNow(model)
    }
}
