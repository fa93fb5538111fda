package com.veltatix.base.utils;

import android.content.res.Resources;

/** Converts density-independent pixels to pixels with the system display metrics. */
public final class DensityUtils {
    private DensityUtils() {
    }

    /** dp to px, rounded to the nearest pixel. */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Same as {@link #dp2px}. */
    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
