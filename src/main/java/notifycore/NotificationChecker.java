package notifycore;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/** Whether the user lets the app post notifications, as a whole and on a given channel. */
public final class NotificationChecker {

    private NotificationChecker() {
    }

    /**
     * False when notifications are off for the app, or when the channel exists and the user set
     * it to "none". A channel not created yet counts as enabled (it is created on first post).
     */
    public static boolean isEnabled(Context context, String channelId) {
        if (context == null) {
            return false;
        }
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager == null ? null : manager.getNotificationChannel(channelId);
            if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        return true;
    }
}
