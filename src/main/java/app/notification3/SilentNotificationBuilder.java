/*
 * Builds the base notification as public, then edits the built Notification object directly
 * instead of the builder.
 */
package app.notification3;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.notification2.NotificationItem;

public class SilentNotificationBuilder extends BaseNotificationBuilder {
    public SilentNotificationBuilder(NotificationItem notificationConfig) {
        super(notificationConfig);
    }

    @Override
    public Notification build(Context context) {
        super.build(context);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        Notification notification = builder.build();
        // 去掉声音和振动配置, 并设为常驻通知
        notification.defaults &= ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        return notification;
    }
}
