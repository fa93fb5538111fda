package com.alrivik.feature.wallpaper;


/**
 * The official wallpapers from the cloud config, as JSON.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class WallpaperCmsManager {


    private static final WallpaperCmsManager INSTANCE = new WallpaperCmsManager();

    private WallpaperCmsManager() {
    }

    public static WallpaperCmsManager getInstance() {
        return INSTANCE;
    }

    /** The JSON of the wallpaper list, or null when nothing is configured. */
    public String getCmsData() {
        String data = null;
        return data == null || data.trim().isEmpty() ? null : data;
    }
}
