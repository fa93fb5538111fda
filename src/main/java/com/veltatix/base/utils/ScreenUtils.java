package com.veltatix.base.utils;

import android.content.res.Resources;

/** The size of the screen. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The width of the screen in px, in its current orientation. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
