package planetutil;

import android.content.res.Resources;

/**
 * Dimension helper of the planet pages.
 */
public final class DimensionUtil {

    private DimensionUtil() {
    }

    /** Converts dp to whole pixels at the screen density, rounded to the nearest pixel. */
    public static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
