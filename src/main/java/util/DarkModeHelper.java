package util;

import android.os.Build;

/** Whether the system offers a dark theme that the app can follow. */
public final class DarkModeHelper {

    private DarkModeHelper() {
    }

    /** The system dark theme exists from Android 10 (API 29) on. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
