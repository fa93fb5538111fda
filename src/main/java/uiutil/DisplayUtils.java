package uiutil;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes for views built in code: dp to pixels and the display's metrics. Adds to
 * {@link app.units.DisplayUtils} the short forms these views use.
 */
public class DisplayUtils extends app.units.DisplayUtils {

    /** {@code dp} in pixels, rounded to the nearest pixel. */
    public static int dp(float dp) {
        return dpToPx(dp);
    }

    /** The metrics of the device's display. */
    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
