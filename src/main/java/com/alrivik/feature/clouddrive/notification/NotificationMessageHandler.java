/*
 * Handler callback that passes each message it receives to
 * CloudDriveNotificationHelper.handleMessage. It returns true, which tells the Handler the message
 * is handled, so the Handler's own handleMessage is skipped.
 */
package com.alrivik.feature.clouddrive.notification;

import android.os.Handler;
import android.os.Message;

public final class NotificationMessageHandler implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message message) {
        CloudDriveNotificationHelper.handleMessage(message);
        return true;
    }
}
