/*
 * Follows the same flow as the closed-model action: a logged-in user gets album backup opened, and
 * others get the login prompt and a false result.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import kotlinx.coroutines.launch

class LogoutModelOpenBackupAction(private val viewModel: BackupCardViewModel) : (BackupCardModel) -> Unit {
    override fun invoke(model: BackupCardModel) {
        val callback = IgnoreBooleanCallback()
        if (UserInfoProxy.getInstance().isLogin()) {
            // Backup opening is asynchronous on the shared main scope, which receives the
            // callback.
            BackupCardViewModel.mainScope.launch {
                CDBackupTaskHelper.openAlbumBackup("home_backup_card", callback)
            }
        } else {
            UserInfoProxy.getInstance().showLoginWindow()
            callback(false)
        }
    }
}
