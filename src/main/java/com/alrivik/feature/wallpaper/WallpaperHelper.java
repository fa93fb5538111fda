package com.alrivik.feature.wallpaper;

import com.ucweb.common.util.msg.NotificationDef;

import appconfig.AppConfig;
import messaging.NotificationCenter;

/** The state of the wallpaper the home page shows. */
public final class WallpaperHelper {

    public static final String KEY_DARK_COLOR = "setting_wallpaper_icon_use_dark_color";

    private WallpaperHelper() {
    }

    /** Whether the icons over the wallpaper are drawn dark (for a light wallpaper). */
    public static boolean isDarkColor() {
        return AppConfig.getInstance().getBoolean(KEY_DARK_COLOR, false);
    }

    public static String getLocalWallpaperPath() {
        return WallpaperFileHelper.getWallpaperSavePath();
    }

    /** The wallpaper changed: the pages apply the theme again. */
    public static void update() {
        NotificationCenter.getInstance().postNotification(NotificationDef.N_THEME_CHANGE);
    }
}
