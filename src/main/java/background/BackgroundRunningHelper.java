/*
 * Sends the user to the system screen that exempts this app from battery optimisation, launching
 * from the top activity when there is one. If that per-app request cannot be started, it opens the
 * general battery optimisation list instead, and a failure there is only logged.
 */
package background;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks the user to let the app keep running in the background (for long backups): opens the
 * system request to ignore battery optimisation for this app.
 */
public final class BackgroundRunningHelper {

    private BackgroundRunningHelper() {
    }

    @SuppressLint("BatteryLife")
    public static void request() {
        Activity activity = appcontext.AppContextHolder.getTopActivity();
        // The application context stands in when no activity is in front; with neither, nothing is
        // shown.
        Context context = activity != null ? activity : appcontext.AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a context that is not an activity needs a new task.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // Opened when the per-app request throws, for example when no activity handles that
            // action.
            Intent fallback = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            if (activity == null) {
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(fallback);
            } catch (RuntimeException ignored) {
                appbase.Logger2.logError("battery optimisation settings", ignored);
            }
        }
    }
}
