/*
 * Handles a tap on the video-backup toast. It records a click stat with entry set to unknown, then
 * asks the message bus to open the Flutter app with the parameters for the toast_success source.
 */
package backup;

import android.view.View;

import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Collections;

import app.camera.contract.StatEvent;
import messaging.MessageBus;

public final class BackupToastClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        StatEvent event = CloudDriveStats.createEvent("toast_auto_videobackup_click", "toast_auto_videobackup", "click");
        // The event may be null. The extra is attached only when the event exists, and the app
        // opens either way.
        if (event != null) {
            CloudDriveStats.addExtras(event, Collections.singletonMap("entry", "unknown"));
        }
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
                CloudDriveConfig.getFlutterParams("toast_success"));
    }
}
