/*
 * Click handler for the auto video backup toast. It reports a click page event, then asks
 * MessageCenter to open the Flutter app with parameters built for "toast_success".
 */
package app.clouddrive;

import android.view.View;

import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Collections;

import app.camera.contract.StatEvent;

import messaging.MessageCenter;

public final class VideoBackupToastClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        StatEvent event = CloudDriveStats.buildPageInfo("toast_auto_videobackup_click", "toast_auto_videobackup", "click");
        // If buildPageInfo returns null, the stat is skipped but the app is still opened.
        if (event != null) {
            CloudDriveStats.reportPageWithExtras(event, Collections.singletonMap("entry", "unknown"));
        }
        MessageCenter.getInstance().sendMessage(
                MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
                CloudDriveConfig.buildOpenParams("toast_success"));
    }
}
