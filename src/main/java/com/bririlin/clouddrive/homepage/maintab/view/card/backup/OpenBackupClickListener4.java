/*
 * Clicking opens the backup transport page through the Flutter navigator. It passes four nulls and
 * true, whatever view was clicked.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import android.view.View;

import app.clouddrive3.CloudDriveNavigator;

public final class OpenBackupClickListener4 implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        CloudDriveNavigator.INSTANCE.openFlutterPage("/clouddrive/transport/backup", null, null, null, null, true);
    }
}
