/*
 * A plain holder filled from the cloud config's JSON, with one getter and one setter per field;
 * list holds the pictures of this entry.
 */
package com.alrivik.feature.wallpaper.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One wallpaper (or collection of wallpapers) of the cloud config. The field names are the
 * config's JSON keys.
 */
@Keep
public class WallpaperCmsItemBean {

    private String id;
    private String type;
    /**
     * The snake_case name is the JSON key, so renaming this field would break the mapping.
     */
    private String preview_type;
    /**
     * Null until setList is called, since no default is given.
     */
    private List<WallpaperCmsListItemBean> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPreview_type() {
        return preview_type;
    }

    public void setPreview_type(String preview_type) {
        this.preview_type = preview_type;
    }

    public List<WallpaperCmsListItemBean> getList() {
        return list;
    }

    public void setList(List<WallpaperCmsListItemBean> list) {
        this.list = list;
    }
}
