package metrics;

import android.content.res.Resources;

/** Converts density-independent pixels with the screen's density. */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** {@code dp} in pixels. */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
