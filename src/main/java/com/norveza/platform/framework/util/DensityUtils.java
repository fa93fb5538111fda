package com.norveza.platform.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts between dp and pixels with the display metrics of a context, and reads the screen and
 * status-bar sizes. A null context falls back to the system metrics.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    /** The display density (1.0 for mdpi, 2.0 for xhdpi, ...). */
    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    /** dp to pixels, rounded to the nearest pixel (a non-zero dp keeps at least one pixel). */
    public static int dip2px(Context context, float dp) {
        float px = dp * getDensity(context);
        int rounded = (int) (px >= 0 ? px + 0.5f : px - 0.5f);
        if (rounded == 0 && dp != 0) {
            return dp > 0 ? 1 : -1;
        }
        return rounded;
    }

    public static int dip2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int dp(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int toPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int toPx(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int toPixels(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int toPixels(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    /** Pixels back to dp, rounded to the nearest dp. */
    public static int toDp(Context context, float px) {
        float density = getDensity(context);
        if (density <= 0) {
            return (int) px;
        }
        float dp = px / density;
        return (int) (dp >= 0 ? dp + 0.5f : dp - 0.5f);
    }

    /**
     * A text size in pixels for a size given in pixels, following the user's font scale (the ratio
     * of the scaled density to the density).
     */
    public static float convertTextSize(Context context, int sizePx) {
        DisplayMetrics dm = metrics(context);
        if (dm.density <= 0) {
            return sizePx;
        }
        return sizePx * (dm.scaledDensity / dm.density);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The height of the system status bar, from the framework dimension, or 25 dp if it has none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return dip2px(context, 25f);
    }
}
