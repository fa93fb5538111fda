package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import android.view.View;

import app.clouddrive2.CloudDriveRouter;

/**
 * Opens the backup transport page. Three other listeners use this identical route.
 */
public final class OpenBackupClickListener2 implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        CloudDriveRouter.open(CloudDriveRouter.instance, "/clouddrive/transport/backup", null, null, null, null, false, 62, null);
    }
}
