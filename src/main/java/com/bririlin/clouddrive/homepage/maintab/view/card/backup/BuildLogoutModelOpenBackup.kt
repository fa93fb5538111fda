/*
 * Card click handler that passes the clicked card model to the view model's openBackup.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

internal class BuildLogoutModelOpenBackup(
    private val viewModel: BackupCardViewModel,
) : (BackupCardModel) -> Unit {
    override fun invoke(data: BackupCardModel) {
        viewModel.openBackup(data)
    }
}
