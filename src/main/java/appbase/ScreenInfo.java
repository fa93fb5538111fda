package appbase;

import android.util.DisplayMetrics;

/** The display metrics of the app's resources, kept current by the framework. */
public final class ScreenInfo {

    public static final DisplayMetrics displayMetrics = appenv.ScreenInfo.displayMetrics;

    private ScreenInfo() {
    }
}
