/*
 * Backup card click handler that opens the single album-choice Flutter page and tags the home
 * device card as the source.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import app.clouddrive3.CloudDriveNavigator

internal class ApplyFinishDescGotoAlbumChoice(
    private val viewModel: BackupCardViewModel,
) : (BackupCardModel) -> Unit {
    override fun invoke(cardData: BackupCardModel) {
        CloudDriveNavigator.openFlutterPage(
            "backup_album_choice_single",
            mapOf("source" to "home_device_card"),
        )
    }
}
