package device;

import android.content.Context;
import android.content.res.Configuration;

/** Tells tablets from phones: a tablet's smallest screen width is 600dp or more. */
public final class DeviceTypeUtils {

    /** The smallest screen width, in dp, from which a device counts as a tablet. */
    public static final int TABLET_MIN_WIDTH_DP = 600;

    private DeviceTypeUtils() {
    }

    public static boolean isPad(Context context) {
        if (context == null) {
            return isTabletConfiguration(android.content.res.Resources.getSystem().getConfiguration());
        }
        return isTabletConfiguration(context.getResources().getConfiguration());
    }

    public static boolean isTablet(Context context) {
        return isPad(context);
    }

    /** Whether the configuration is the one of a tablet. */
    public static boolean isTabletConfiguration(Configuration configuration) {
        return configuration != null && configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }
}
