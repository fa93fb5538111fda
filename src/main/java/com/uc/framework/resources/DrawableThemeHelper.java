package com.uc.framework.resources;

import android.graphics.drawable.Drawable;

/** Fits a drawable to the theme mode (1 day, 2 night); the same rule as {@link DrawableTinter}. */
public final class DrawableThemeHelper {
    private DrawableThemeHelper() {
    }

    public static void applyThemeMode(Drawable drawable, int mode) {
        DrawableTinter.applyTheme(drawable, mode);
    }
}
