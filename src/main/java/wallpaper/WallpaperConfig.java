package wallpaper;

import android.text.TextUtils;

import appconfig.AppConfig;

/**
 * Which kind of wallpaper the user has set: one picked from the official gallery (its address is
 * kept in the settings) or a picture of their own.
 */
public final class WallpaperConfig {

    private static final int TYPE_CUSTOM = 1;
    private static final int TYPE_OFFICIAL = 2;

    /** The kind of wallpaper, read from the settings when the class is first used. */
    public static int sType = readType();

    private WallpaperConfig() {
    }

    private static int readType() {
        try {
            String officialUrl = AppConfig.getInstance().getString("setting_offical_wallpaper_url", "");
            return TextUtils.isEmpty(officialUrl) ? TYPE_CUSTOM : TYPE_OFFICIAL;
        } catch (RuntimeException e) {
            // No context yet: the settings can't be read.
            return TYPE_CUSTOM;
        }
    }
}
