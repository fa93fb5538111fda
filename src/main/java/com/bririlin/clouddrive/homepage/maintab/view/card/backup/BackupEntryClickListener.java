/*
 * Click handler that ignores the clicked view and opens the Flutter page
 * /clouddrive/transport/backup through CloudDriveNavigator, passing true as the last argument.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import android.view.View;

import app.clouddrive3.CloudDriveNavigator;

public final class BackupEntryClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CloudDriveNavigator.INSTANCE.openFlutterPage("/clouddrive/transport/backup", null, null, null, null, true);
    }
}
