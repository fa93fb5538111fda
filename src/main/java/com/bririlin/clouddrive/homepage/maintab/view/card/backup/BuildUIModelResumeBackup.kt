/*
 * Card click handler that continues backup by passing the card model to resumeBackup.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

internal class BuildUIModelResumeBackup(
    private val viewModel: BackupCardViewModel,
) : (BackupCardModel) -> Unit {
    override fun invoke(data: BackupCardModel) {
        viewModel.resumeBackup(data)
    }
}
