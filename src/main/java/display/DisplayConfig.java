package display;

import android.content.Context;
import android.provider.Settings;

import appcontext.AppContextHolder;

/**
 * How the system navigation is set up, read once when the class is first used: {@link #sNavigationMode}
 * is {@link #NAV_MODE_THREE_BUTTON}, {@link #NAV_MODE_TWO_BUTTON} or {@link #NAV_MODE_GESTURE} (the
 * values of the system setting "navigation_mode"), three buttons when the system does not say.
 */
public final class DisplayConfig {

    public static final int NAV_MODE_THREE_BUTTON = 0;
    public static final int NAV_MODE_TWO_BUTTON = 1;
    public static final int NAV_MODE_GESTURE = 2;

    public static int sNavigationMode = readNavigationMode();

    private DisplayConfig() {
    }

    private static int readNavigationMode() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return NAV_MODE_THREE_BUTTON;
        }
        try {
            int mode = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", NAV_MODE_THREE_BUTTON);
            return mode >= NAV_MODE_THREE_BUTTON && mode <= NAV_MODE_GESTURE ? mode : NAV_MODE_THREE_BUTTON;
        } catch (RuntimeException e) {
            return NAV_MODE_THREE_BUTTON;
        }
    }
}
