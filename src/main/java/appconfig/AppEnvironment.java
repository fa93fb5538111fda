package appconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switches of the on-device detection engine per business: each business keeps its own stored
 * values, and a switch that was never set gives the caller's default.
 */
public final class AppEnvironment {

    private static final String PREFS_NAME = "walle_switches";
    /** The business the detection config belongs to unless a caller names another. */
    private static final String DEFAULT_BIZ = "default";

    private AppEnvironment() {
    }

    public static String getDefaultBiz() {
        return DEFAULT_BIZ;
    }

    public static boolean isSwitchOn(String key, String biz, boolean defaultValue) {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null || key == null) {
            return defaultValue;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String name = (biz == null ? DEFAULT_BIZ : biz) + "." + key;
        return prefs.getBoolean(name, defaultValue);
    }
}
