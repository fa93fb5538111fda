package com.bririlin.clouddrive.homepage.maintab.view.card.backup

/**
 * Delegates to retryBackupForFail on the view model, passing the clicked card model.
 */
class UiModel2RetryBackupAction(private val viewModel: BackupCardViewModel) : (BackupCardModel) -> Unit {
    override fun invoke(model: BackupCardModel) {
        viewModel.retryBackupForFail(model)
    }
}
