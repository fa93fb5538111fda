/*
 * Opens the Flutter not_backed_up_file_page route with notBackedUpFileType 2 and ingress "1"; the
 * type is passed as an Int while ingress is a String.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import app.clouddrive2.CloudDriveRouter

class UiModel6GotoNotBackupPageAction(private val viewModel: BackupCardViewModel) : (BackupCardModel) -> Unit {
    override fun invoke(model: BackupCardModel) {
        val path = "/clouddrive/not_backed_up_file_page"
        val params = mapOf(
            "notBackedUpFileType" to 2,
            "ingress" to "1"
        )
        CloudDriveRouter.openFlutterWithParams(path, params)
    }
}
