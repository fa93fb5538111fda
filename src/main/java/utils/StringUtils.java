package utils;

import android.text.TextUtils;

/** String checks for settings values. */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Whether {@code url} is the url of an official wallpaper: the setting holds a url only while an
     * official wallpaper is applied (as wallpaper.WallpaperConfig reads it), a custom one leaves it empty.
     */
    public static boolean isOfficialUrl(String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim());
    }
}
