/*
 * Opens album backup, tagged home_backup_card, when the user is logged in; otherwise it shows the
 * login window and hands false to the callback.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import kotlinx.coroutines.launch

class ClosedModelOpenBackupAction(private val viewModel: BackupCardViewModel) : (BackupCardModel) -> Unit {
    override fun invoke(model: BackupCardModel) {
        val callback = IgnoreBooleanCallback()
        if (UserInfoProxy.getInstance().isLogin()) {
            // Runs on the shared main scope, so invoke returns before openAlbumBackup finishes.
            BackupCardViewModel.mainScope.launch {
                CDBackupTaskHelper.openAlbumBackup("home_backup_card", callback)
            }
        } else {
            UserInfoProxy.getInstance().showLoginWindow()
            callback(false)
        }
    }
}
