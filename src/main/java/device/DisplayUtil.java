package device;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Reads the metrics of the display. */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** The current metrics of the display (size in pixels, density). */
    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
