/*
 * Click handler that opens the same Flutter backup page, /clouddrive/transport/backup, via
 * CloudDriveNavigator whichever view was clicked, with true as the final flag.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import android.view.View;

import app.clouddrive3.CloudDriveNavigator;

public final class BackupOpenClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CloudDriveNavigator.INSTANCE.openFlutterPage("/clouddrive/transport/backup", null, null, null, null, true);
    }
}
