package com.bririlin.clouddrive.homepage.maintab.view.card.backup

internal class BuildUIModelRetryBackup(
    private val viewModel: BackupCardViewModel,
) : (BackupCartUIModel) -> Unit {
    /**
     * Hands the clicked card data to the view model to retry backup.
     */
    override fun invoke(data: BackupCartUIModel) {
        viewModel.retryBackup(data)
    }
}
