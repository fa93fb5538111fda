package device;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The size and density of the display. */
public final class ScreenInfo {

    /** The metrics of the display; the system keeps them current when the configuration changes. */
    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    private ScreenInfo() {
    }
}
