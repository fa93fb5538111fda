/*
 * Card click handler that also pauses backup by passing the card model to pauseBackup.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

internal class BuildUIModelPauseBackupSecond(
    private val viewModel: BackupCardViewModel,
) : (BackupCardModel) -> Unit {
    override fun invoke(data: BackupCardModel) {
        viewModel.pauseBackup(data)
    }
}
