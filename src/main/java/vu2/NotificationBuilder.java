/*
 * Builds a notification from a NotificationConfig. build returns null when the context or config
 * is missing. Otherwise it calls createNotification, which picks a channel id, creates that
 * channel on Android O and later, fills the builder field and builds from it. build then adds the
 * no-clear flag when the config isn't clearable. contentView and bigContentView are read while
 * createNotification runs, so they must be set before build is called.
 */
package vu2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import uu2.NotificationConfig;

/**
 * Turns a {@link NotificationConfig} into a notification, creating its channel on first use.
 * {@link #contentView} and {@link #bigContentView}, when set, replace the config's content view and
 * give the expanded view.
 */
public class NotificationBuilder {

    /**
     * createNotification reads this without a null check, so only build guards against a null
     * config.
     */
    protected final NotificationConfig config;
    public RemoteViews contentView;
    public RemoteViews bigContentView;
    /** The builder createNotification filled, for subclasses that add to it. */
    protected NotificationCompat.Builder builder;

    public NotificationBuilder(NotificationConfig config) {
        this.config = config;
    }

    /** The notification, or null without a context or config. */
    public Notification build(Context context) {
        if (context == null || config == null) {
            return null;
        }
        Notification notification = createNotification(context);
        if (!config.clearable) {
            // The flag goes onto the built Notification itself, because the compat builder has no
            // clearable setting.
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        return notification;
    }

    /** Fills {@link #builder} from the config and builds it; subclasses may add to the builder. */
    public Notification createNotification(Context context) {
        // A null or empty channel id falls back to "default", and that same id names the channel
        // that ensureChannel creates.
        String channelId = TextUtils.isEmpty(config.channelId) ? "default" : config.channelId;
        // On Android O and later a notification must name an existing channel, so the channel is
        // ensured before the builder is created with its id.
        ensureChannel(context, channelId);
        builder = new NotificationCompat.Builder(context, channelId);
        if (!TextUtils.isEmpty(config.title)) {
            builder.setContentTitle(config.title);
        }
        if (!TextUtils.isEmpty(config.content)) {
            builder.setContentText(config.content);
        }
        int icon = config.resolveSmallIcon();
        if (icon != 0) {
            builder.setSmallIcon(icon);
        } else {
            // A resolved icon of 0 means none, and a notification needs a small icon, so the
            // application's own icon is used instead.
            builder.setSmallIcon(context.getApplicationInfo().icon);
        }
        if (config.largeIcon != null) {
            builder.setLargeIcon(config.largeIcon);
        }
        if (config.contentIntent != null) {
            builder.setContentIntent(config.contentIntent);
        }
        // A view set on the field wins over the config's view; the config's view is used only when
        // the field is null.
        RemoteViews content = contentView != null ? contentView : config.resolveContentView();
        if (content != null) {
            builder.setCustomContentView(content);
        }
        if (bigContentView != null) {
            builder.setCustomBigContentView(bigContentView);
        }
        if (!TextUtils.isEmpty(config.groupKey)) {
            builder.setGroup(config.groupKey);
        }
        builder.setPriority(config.priority);
        // The when time is always set, even when showTime hides it.
        builder.setWhen(config.resolveWhen());
        builder.setShowWhen(config.showTime);
        builder.setLocalOnly(config.localOnly);
        builder.setAutoCancel(config.autoCancel);
        builder.setOngoing(config.ongoing);
        if (config.silent) {
            builder.setSilent(true);
        }
        if (config.showProgress) {
            // Max 0 and progress 0 with indeterminate true show a running bar with no percentage.
            builder.setProgress(0, 0, true);
        }
        return builder.build();
    }

    private void ensureChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An existing channel returns early, so a channel keeps the importance it was first
        // created with even if the config changes later.
        if (manager == null || manager.getNotificationChannel(channelId) != null) {
            return;
        }
        // For example, priority 1 and not silent gives IMPORTANCE_DEFAULT, while priority 0, a
        // negative priority or a silent config gives IMPORTANCE_LOW.
        int importance = config.silent || config.priority <= 0
                ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT;
        // The channel id also serves as the channel's visible name.
        manager.createNotificationChannel(new NotificationChannel(channelId, channelId, importance));
    }
}
