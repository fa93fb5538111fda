/*
 * Backup card click handler that opens the Flutter page listing files that are not backed up, with
 * a fixed file type and ingress.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import app.clouddrive3.CloudDriveNavigator

internal class BuildUIModelGotoNotBackupPage(
    private val viewModel: BackupCardViewModel,
) : (BackupCardModel) -> Unit {
    override fun invoke(data: BackupCardModel) {
        // The file type is passed as an Int, while ingress is passed as the string "1".
        CloudDriveNavigator.openFlutterView(
            "/clouddrive/not_backed_up_file_page",
            mapOf(
                "notBackedUpFileType" to 2,
                "ingress" to "1",
            ),
        )
    }
}
