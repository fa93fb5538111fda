/*
 * Opens the Flutter route backup_album_choice_single via CloudDriveRouter, passing
 * home_device_card as the source parameter.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import app.clouddrive2.CloudDriveRouter

class GotoAlbumChoicePageAction(private val viewModel: BackupCardViewModel) : (BackupCardModel) -> Unit {
    override fun invoke(model: BackupCardModel) {
        val path = "backup_album_choice_single"
        val params = mapOf("source" to "home_device_card")
        CloudDriveRouter.openFlutterPage(path, params)
    }
}
