package com.alrivik.feature.wallpaper;

import android.text.TextUtils;

import appconfig.AppConfig;

/** The wallpaper list the wallpaper page shows: the synced collection, else the official list. */
public final class WallpaperInfoLogic {

    public static final String KEY_COLLECTION = "setting_offical_collection_wallpaper_json";

    private static final WallpaperInfoLogic INSTANCE = new WallpaperInfoLogic();

    private WallpaperInfoLogic() {
    }

    public static WallpaperInfoLogic getInstance() {
        return INSTANCE;
    }

    /** The list as JSON; "" when there is none. */
    public String getDataList() {
        String collection = AppConfig.getInstance().getString(KEY_COLLECTION, "");
        if (!TextUtils.isEmpty(collection)) {
            return collection;
        }
        String official = WallpaperCmsManager.getInstance().getCmsData();
        return official != null ? official : "";
    }
}
