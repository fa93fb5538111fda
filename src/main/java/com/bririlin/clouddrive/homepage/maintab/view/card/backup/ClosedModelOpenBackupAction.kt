package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import kotlinx.coroutines.launch

/**
 * Turns album backup on, or asks the user to log in when signed out.
 */
class ClosedModelOpenBackupAction(private val viewModel: BackupCardViewModel) : (BackupCartUIModel) -> Unit {
    override fun invoke(model: BackupCartUIModel) {
        val callback = IgnoreBooleanCallback()
        if (UserInfoProxy.getInstance().isLogin()) {
            // Enabling runs on the shared view-model scope, so it can outlive this click.
            BackupCardViewModel.scope.launch {
                CDBackupTaskHelper.enableAlbumBackup("home_backup_card", callback)
            }
        } else {
            UserInfoProxy.getInstance().showLoginWindow()
            // The callback gets false at once when logged out; no backup is started.
            callback(false)
        }
    }
}
