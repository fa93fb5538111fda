package com.alrivik.ui.resource;

import android.graphics.drawable.Drawable;

/** Theme colors and icons by key; see {@link ResourceUtil}. */
public final class ThemeResources {

    private ThemeResources() {
    }

    public static int getColor(String key) {
        return ResourceUtil.getColor(key);
    }

    public static Drawable getDrawable(String name) {
        return ResourceUtil.getDrawable(name);
    }

    /** {@link ResourceUtil#THEME_DAY}, {@link ResourceUtil#THEME_NIGHT} or the wallpaper theme. */
    public static int getThemeType() {
        return ResourceUtil.getThemeType();
    }
}
