package com.bririlin.clouddrive.homepage.maintab.view.card.backup

/**
 * Delegates to the view model's resumeBackup with the card model it receives.
 */
class UiModel3ResumeBackupAction(private val viewModel: BackupCardViewModel) : (BackupCardModel) -> Unit {
    override fun invoke(model: BackupCardModel) {
        viewModel.resumeBackup(model)
    }
}
