package com.alrivik.feature.wallpaper;

import com.uc.sdk.cms.CMSService;

/** The official wallpapers from the cloud config, as JSON. */
public final class WallpaperCmsManager {

    public static final String CMS_KEY = "cms_official_wallpaper_list";

    private static final WallpaperCmsManager INSTANCE = new WallpaperCmsManager();

    private WallpaperCmsManager() {
    }

    public static WallpaperCmsManager getInstance() {
        return INSTANCE;
    }

    /** The JSON of the wallpaper list, or null when nothing is configured. */
    public String getCmsData() {
        String data = CMSService.getInstance().getParamConfig(CMS_KEY, null);
        return data == null || data.trim().isEmpty() ? null : data;
    }
}
