package resources;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen heights the window code works with, in pixels: {@link #totalHeight} is the whole
 * screen and {@link #usableHeight} the part the app may draw in. Both start from the display the
 * process sees and are updated by the code that measures the window.
 */
public final class ResourceIds {

    public static int totalHeight;
    public static int usableHeight;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        totalHeight = metrics.heightPixels;
        usableHeight = metrics.heightPixels;
    }

    private ResourceIds() {
    }
}
