package com.alrivik.feature.wallpaper.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The cloud config of the official wallpapers, parsed from its JSON: the wallpaper collections.
 * Keep holds the names, which the JSON mapping reads.
 */
@Keep
public class WallpaperCmsBean {

    private List<WallpaperCmsItemBean> data;

    public List<WallpaperCmsItemBean> getData() {
        return data;
    }

    public void setData(List<WallpaperCmsItemBean> data) {
        this.data = data;
    }
}
