/*
 * Notification builder that first lets the base class set up its builder. It then uses one
 * RemoteViews for the collapsed, expanded and heads-up layouts, inside the decorated custom-view
 * style.
 */
package com.alrivik.feature.clouddrive.notification;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

class CustomRemoteViewNotification extends vu2.NotificationBuilder {
    final RemoteViews remoteViews;

    CustomRemoteViewNotification(uu2.NotificationConfig channelConfig, RemoteViews remoteViews) {
        super(channelConfig);
        this.remoteViews = remoteViews;
    }

    @Override
    public Notification createNotification(Context context) {
        // This is called first for its effect on builder. Its returned Notification is discarded,
        // and a new one is built after the custom views are applied.
        super.createNotification(context);
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setCustomHeadsUpContentView(remoteViews);
        return builder.build();
    }
}
