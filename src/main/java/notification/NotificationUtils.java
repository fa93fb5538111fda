package notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Notification state of the app as the user set it in the system settings. */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    /** Whether the user lets the app post notifications. */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
