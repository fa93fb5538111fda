package device;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Checks about the screen of the device: a large screen (a tablet, or an unfolded foldable) may
 * turn to landscape; on a small screen the page keeps portrait and dialogs take the full width.
 */
public final class DeviceChecker {

    private DeviceChecker() {
    }

    /** Whether the activity's screen is a large one (smallest width of 600dp or more). */
    public static boolean isLargeScreen(Activity activity) {
        Configuration configuration = activity != null
                ? activity.getResources().getConfiguration()
                : Resources.getSystem().getConfiguration();
        return DeviceTypeUtils.isTabletConfiguration(configuration);
    }

    /** Whether the activity may follow the sensor into landscape. */
    public static boolean isAllowed(Activity activity) {
        return isLargeScreen(activity);
    }

    /** Whether a dialog over the activity takes the full width: on a small screen it does. */
    public static boolean shouldUseFullWidth(Activity activity) {
        return !isLargeScreen(activity);
    }
}
