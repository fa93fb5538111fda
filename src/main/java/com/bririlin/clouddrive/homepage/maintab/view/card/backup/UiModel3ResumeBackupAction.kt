package com.bririlin.clouddrive.homepage.maintab.view.card.backup

/**
 * Resumes backup through the view model for the clicked card.
 */
class UiModel3ResumeBackupAction(private val viewModel: BackupCardViewModel) : (BackupCartUIModel) -> Unit {
    override fun invoke(model: BackupCartUIModel) {
        viewModel.resumeBackup(model)
    }
}
