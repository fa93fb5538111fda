/*
 * Extends the base notification with custom collapsed and expanded RemoteViews. It also makes the
 * notification public, silent and alert-once.
 */
package app.notification3;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.notification2.NotificationItem;

public class CustomViewNotificationBuilder extends BaseNotificationBuilder {
    public CustomViewNotificationBuilder(NotificationItem notificationConfig) {
        super(notificationConfig);
    }

    /**
     * Callers set both public view fields before build; build passes them on as they are, null
     * included.
     */
    public RemoteViews contentView;
    public RemoteViews bigContentView;

    @Override
    public Notification build(Context context) {
        super.build(context);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setCustomContentView(contentView);
        builder.setCustomBigContentView(bigContentView);
        builder.setOnlyAlertOnce(true);
        builder.setSilent(true);
        return builder.build();
    }
}
