/*
 * Backup card click handler that opens the Flutter guide page from the homepage and asks it to
 * open the album date picker.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import app.clouddrive3.CloudDriveNavigator

internal class ApplyFinishDescGotoBackupSetting(
    private val viewModel: BackupCardViewModel,
) : (BackupCardModel) -> Unit {
    override fun invoke(cardData: BackupCardModel) {
        // The source of the open action is passed as the Int 1, while the other two values are
        // strings.
        CloudDriveNavigator.openFlutterView(
            "guidepage",
            mapOf(
                "entry" to "homepage",
                "open_action" to "open_album_date_picker",
                "source_of_open_action" to 1,
            ),
        )
    }
}
