/*
 * Card click handler that passes the card model to retryBackupForFail to retry a failed backup.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

internal class BuildUIModelRetryBackup(
    private val viewModel: BackupCardViewModel,
) : (BackupCardModel) -> Unit {
    override fun invoke(data: BackupCardModel) {
        viewModel.retryBackupForFail(data)
    }
}
