/*
 * Chooses a notification builder singleton on each call: MediaStyleNotificationBuilder when
 * MediaNotificationManager reports Android 13 or later, otherwise RemoteViewsNotificationBuilder.
 * The check runs per call, not once.
 */
package com.alrivik.feature.player.notification;

import com.alrivik.feature.player.notification.impl.MediaNotificationManager;

import kotlin.jvm.functions.Function0;
import cloud.talroro.notification.MediaStyleNotificationBuilder;
import cloud.talroro.notification.RemoteViewsNotificationBuilder;

public final class NotificationStyleProvider implements Function0 {
    @Override
    public final Object invoke() {
        return MediaNotificationManager.INSTANCE.isAndroid13OrLater() ? MediaStyleNotificationBuilder.INSTANCE : RemoteViewsNotificationBuilder.INSTANCE;
    }
}
