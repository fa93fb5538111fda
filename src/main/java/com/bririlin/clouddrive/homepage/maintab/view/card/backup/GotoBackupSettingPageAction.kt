/*
 * Opens the Flutter guidepage route with homepage as the entry and open_album_date_picker as the
 * open_action, via openFlutterWithParams.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import app.clouddrive2.CloudDriveRouter

class GotoBackupSettingPageAction(private val viewModel: BackupCardViewModel) : (BackupCardModel) -> Unit {
    override fun invoke(model: BackupCardModel) {
        val path = "guidepage"
        // Mixed String and Int values make this a Map<String, Any>.
        val params = mapOf(
            "entry" to "homepage",
            "open_action" to "open_album_date_picker",
            "source_of_open_action" to 1
        )
        CloudDriveRouter.openFlutterWithParams(path, params)
    }
}
