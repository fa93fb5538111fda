package appbase;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/** Layout switches that depend on the device and its configuration: tablet mode and orientation. */
public final class SwitchUtil {

    /** Smallest width in dp from which the device gets the tablet layout. */
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private SwitchUtil() {
    }

    private static Configuration currentConfiguration() {
        Context context = appcontext.AppContextHolder.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getConfiguration();
    }

    public static boolean isTabletMode() {
        return checkTabletMode(currentConfiguration());
    }

    public static boolean checkTabletMode(Configuration configuration) {
        return configuration != null && configuration.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }

    public static boolean isLandscape() {
        return isLandscapeConfig(currentConfiguration());
    }

    public static boolean isLandscapeConfig(Configuration configuration) {
        return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
