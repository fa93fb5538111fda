package com.bririlin.clouddrive.homepage.maintab.view.card.backup

internal class BuildUIModelRefreshBackup(
    private val viewModel: BackupCardViewModel,
) : (BackupCartUIModel) -> Unit {
    /**
     * Hands the clicked card data to the view model to refresh backup.
     */
    override fun invoke(data: BackupCartUIModel) {
        viewModel.refreshBackup(data)
    }
}
