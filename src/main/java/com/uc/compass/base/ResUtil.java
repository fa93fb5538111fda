package com.uc.compass.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/** Size and screen helpers. */
public final class ResUtil {
    private ResUtil() {
    }

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp in pixels, rounded. */
    public static int dp2pxI(float dp) {
        return Math.round(dp2px(dp));
    }

    /** dp as a CSS length in viewport-width units, e.g. "13.333vw" on a 360dp wide screen. */
    public static String dp2Vw(Context context, float dp) {
        DisplayMetrics dm = (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
        float widthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        if (widthDp <= 0) {
            return String.format(Locale.ENGLISH, "%spx", dp);
        }
        return String.format(Locale.ENGLISH, "%.3fvw", dp * 100f / widthDp);
    }

    public static int getStatusBarHeightCompat(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return dp2pxI(24);
    }

    /** Whether the device folds: the system reports hinge angle or fold-state support. */
    public static boolean isFoldable(Context context) {
        if (context == null) {
            return false;
        }
        android.content.pm.PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature("android.hardware.sensor.hinge_angle");
    }
}
