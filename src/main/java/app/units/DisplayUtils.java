package app.units;

import android.content.res.Resources;

/**
 * 屏幕相关的工具类
 *
 */
public class DisplayUtils {

    /**
     * 
     * This method converts dp unit to equivalent pixels, depending on device
     * density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds non-negative values to nearest, e.g. 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
