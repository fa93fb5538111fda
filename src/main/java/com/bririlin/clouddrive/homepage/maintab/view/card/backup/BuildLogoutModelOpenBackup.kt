package com.bririlin.clouddrive.homepage.maintab.view.card.backup

internal class BuildLogoutModelOpenBackup(
    private val viewModel: BackupCardViewModel,
) : (BackupCartUIModel) -> Unit {
    /**
     * Hands the clicked card data to the view model to open backup.
     */
    override fun invoke(data: BackupCartUIModel) {
        viewModel.openBackup(data)
    }
}
