/*
 * Turns notification reach data into system notifications and, as a broadcast receiver, handles
 * taps on them. The first process call creates the channel on Android 8 and later and registers
 * this object for the click action; each notification then carries a broadcast PendingIntent with
 * the deeplink, action code and log info, which returns to onReceive when tapped. The static
 * notificationId gives every posted notification and its PendingIntent a distinct number across
 * instances.
 */
package com.norveza.platform.reach.processor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.service.api.ImageLoader;

import com.norveza.platform.reach.ReachActionReporter;
import com.norveza.platform.reach.ReachManager;
import com.norveza.platform.reach.ReachProcessor;
import com.norveza.platform.reach.ReachReceiveData;
import com.norveza.platform.reach.processor.data.NotificationData;

import compat.ChannelFactory;
import locator.ServiceLocator;

public class SystemNotificationProcessor extends BroadcastReceiver implements ReachProcessor {
    /**
     * Guards the one-time channel creation and receiver registration; it is set before the work,
     * so a second process call skips both.
     */
    private boolean channelCreated;
    public static int notificationId = 136000;

    @Override
    public void process(Activity activity, ReachReceiveData receiveData) {
        if (!channelCreated) {
            channelCreated = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager =
                        (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel =
                        ChannelFactory.create("norveza_reach_notification", "推送消息", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("应用运营推送消息");
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Context ctx = activity.getApplicationContext();
            // Registered on the application context with a permission built from the package name,
            // so only senders holding that permission can deliver the click broadcast.
            ctx.registerReceiver(this, new IntentFilter("reach_notification_click"), ctx.getPackageName() + ".permissions.SECURITY_BROADCAST", null);
        }

        NotificationData data = receiveData.getActionValue(NotificationData.class);
        if (data != null) {
            // Without an image the notification is posted at once; with one it waits for the
            // ImageLoader callback and is posted only for a non-null, unrecycled bitmap, and
            // nothing is posted when no ImageLoader is registered.
            if (TextUtils.isEmpty(data.getImage())) {
                showNotification(activity, receiveData, data, null);
            } else {
                ImageLoader imageService = ServiceLocator.get(ImageLoader.class);
                if (imageService != null) {
                    imageService.loadImage(activity, data.getImage(), bitmap -> {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            showNotification(activity, receiveData, data, bitmap);
                        }
                    });
                }
            }
        }
    }

    private void showNotification(Activity activity, ReachReceiveData receiveData, NotificationData data, Bitmap icon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "norveza_reach_notification");
        builder.setSmallIcon(ReachManager.getAppIconRes())
                .setLargeIcon(icon)
                .setTicker(data.getTitle())
                .setContentTitle(data.getTitle())
                .setContentText(data.getSubTitle())
                .setWhen(System.currentTimeMillis());

        final Intent notifyIntent = new Intent("reach_notification_click");
        // Setting the package keeps the click broadcast inside this app.
        notifyIntent.setPackage(activity.getPackageName());
        notifyIntent.putExtra("actionCode", data.getButtonActionCode());
        notifyIntent.putExtra("deeplink", data.getButtonDeeplink());
        notifyIntent.putExtra("logInfo", receiveData.getLogInfo());

        // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there; FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent.
        int flags = Build.VERSION.SDK_INT >=  Build.VERSION_CODES.S
                ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE
                : PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, notificationId, notifyIntent, flags);
        builder.setContentIntent(pendingIntent);

        NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
        // The same number serves as request code and notification id, then is incremented: the
        // first notification gets 136000 and the next 136001, so neither replaces the other.
        manager.notify(notificationId++, builder.build());

        ReachActionReporter.reportShow(this, receiveData, null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only a tap with a deeplink opens it and reports ClickConfirm; the receive data is
        // rebuilt from the extras because the original object is not carried in the intent.
        String deeplink = intent.getStringExtra("deeplink");
        if (!TextUtils.isEmpty(deeplink)) {
            DeeplinkRouter.openDeeplink(deeplink);

            ReachReceiveData receiveData = new ReachReceiveData();
            receiveData.setActionTemplate("SystemNotification");
            receiveData.setLogInfo(intent.getStringExtra("logInfo"));
            ReachActionReporter.reportAction(this, receiveData, "ClickConfirm", intent.getStringExtra("actionCode"), null);
        }
    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onUnregister() {

    }
}
