package runtime;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import appcontext.AppContextHolder;

/**
 * The live room's screen turn (room action 1144, next to 1143 which asks whether the screen is in
 * landscape): the current activity goes to portrait when it is in landscape, else to landscape.
 * The activity context must be an Activity, else the cast throws.
 */
public final class AppRuntime {

    private AppRuntime() {
    }

    public static void DeviceIconMapper() {
        Activity activity = (Activity) AppContextHolder.getActivityContext();
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
