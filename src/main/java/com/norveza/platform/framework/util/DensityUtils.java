package com.norveza.platform.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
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
    /** {@code dp} in pixels of the app's display, rounded. */
    public static int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(int dp) {
        return dp((float) dp);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static int dpToPx(int dp) {
        return dp((float) dp);
    }

    public static int dp2px(float dp) {
        return dp(dp);
    }

    public static int dp2px(int dp) {
        return dp((float) dp);
    }

    /**
     * The background of an option in the reader's setting rows: a rounded outline of
     * {@code radiusDp} corners, drawn in the option text colour (R_CO_14) and filled with a light
     * tint of it while the option is selected.
     */
    public static Drawable createItemBackground(Context context, int radiusDp) {
        int color = context.getResources().getColor(com.bririlin.browser.R.color.R_CO_14);
        float radius = dpToPx(context, (float) radiusDp);
        int stroke = Math.max(1, dpToPx(context, 1f));

        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setColor(Color.TRANSPARENT);
        normal.setStroke(stroke, (color & 0x00FFFFFF) | 0x33000000);

        GradientDrawable selected = new GradientDrawable();
        selected.setCornerRadius(radius);
        selected.setColor((color & 0x00FFFFFF) | 0x1A000000);
        selected.setStroke(stroke, color);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[0], normal);
        return drawable;
    }
}
