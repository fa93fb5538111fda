package com.norveza.platform.framework.util;

import android.content.res.Resources;

/** dp to pixel conversion with the system display metrics, for code that holds no context. */
public final class DpUtils {

    private DpUtils() {
    }

    /** dp to pixels, rounded to the nearest pixel (a non-zero dp keeps at least one pixel). */
    public static int dpToPx(float dp) {
        float px = dp * Resources.getSystem().getDisplayMetrics().density;
        int rounded = (int) (px >= 0 ? px + 0.5f : px - 0.5f);
        if (rounded == 0 && dp != 0) {
            return dp > 0 ? 1 : -1;
        }
        return rounded;
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(int dp) {
        return dpToPx((float) dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx((float) dp);
    }
}
