package com.uc.framework.resources;

import android.graphics.drawable.Drawable;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Fits a drawable to the theme mode: 2 (night) dims it with the night color filter, any other
 * mode (1 day) clears the filter.
 */
public final class DrawableTinter {
    public static final int MODE_DAY = 1;
    public static final int MODE_NIGHT = 2;

    private DrawableTinter() {
    }

    public static void applyTheme(Drawable drawable, int mode) {
        if (drawable == null) {
            return;
        }
        drawable.setColorFilter(ResourceUtil.getColorFilter(mode == MODE_NIGHT));
    }

    public static void tint(Drawable drawable, int mode) {
        applyTheme(drawable, mode);
    }
}
