/*
 * Builds the base notification, then adds one action and builds again. super.build must run first,
 * because it creates the builder field.
 */
package app.notification3;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.notification2.NotificationItem;

public class ActionNotificationBuilder extends BaseNotificationBuilder {
    NotificationCompat.Action action;

    public ActionNotificationBuilder(NotificationItem config, NotificationCompat.Action action) {
        super(config);
        this.action = action;
    }

    @Override
    public Notification build(Context context) {
        super.build(context);
        builder.addAction(action);
        return builder.build();
    }
}
