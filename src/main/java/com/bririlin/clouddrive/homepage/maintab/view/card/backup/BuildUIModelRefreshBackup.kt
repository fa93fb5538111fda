/*
 * Card click handler that passes the clicked card model to the view model's refreshBackup.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

internal class BuildUIModelRefreshBackup(
    private val viewModel: BackupCardViewModel,
) : (BackupCardModel) -> Unit {
    override fun invoke(data: BackupCardModel) {
        viewModel.refreshBackup(data)
    }
}
