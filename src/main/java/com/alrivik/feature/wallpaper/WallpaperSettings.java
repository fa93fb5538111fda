package com.alrivik.feature.wallpaper;

import appconfig.AppConfig;

/** Whether the user has a wallpaper on the home page. */
public final class WallpaperSettings {

    public static final String KEY_ENABLE = "setting_enable_wallpaper";

    private WallpaperSettings() {
    }

    public static boolean isEnabled() {
        return AppConfig.getInstance().getBoolean(KEY_ENABLE, false);
    }
}
