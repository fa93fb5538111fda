/*
 * Sends MSG_OPEN_FLUTTER_APP through MessageCenter with cloud drive open parameters built for the
 * notification source. Wrapping the send in a Runnable lets it be posted to a thread.
 */
package com.alrivik.main;

import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

public final class OpenFlutterAppTask implements Runnable {
    @Override
    public final void run() {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, CloudDriveConfig.buildOpenParams("notification"));
    }
}
