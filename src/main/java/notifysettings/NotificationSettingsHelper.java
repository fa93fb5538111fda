/*
 * Picks the system settings page by Android version and starts it as a new task, so callers need
 * not hold an activity.
 */
package notifysettings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** Opens the system page where the user turns this app's notifications on or off. */
public final class NotificationSettingsHelper {

    private NotificationSettingsHelper() {
    }

    public static void open(Context context) {
        Intent intent;
        // The per-app notification page exists from Android 8.0 and takes the package as an extra;
        // older versions open the app details page, addressed by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Needed when context is not an activity, else startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
