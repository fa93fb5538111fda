/*
 * Holds one wallpaper set's details (id, type, preview type, author, set date-time, index,
 * download flag) and its list of item beans, with plain getters and setters. Only isCollectionType
 * derives anything, by matching the type string against a fixed code.
 */
package com.alrivik.feature.wallpaper.bean;

import androidx.annotation.Keep;

import util.StringUtils2;

import java.util.List;

/**
 * Keeps the class and its members from being removed or renamed when the app is shrunk.
 */
@Keep
public class WallpaperSetBean {

    /**
     * Type code that marks a set as a collection.
     */
    private static final String COLLECTION_TYPE = "1";

    private String id;
    private String type;
    private String previewType;
    private String author;
    private String setDateTime;
    /**
     * Defaults to 0 until setSetIndex is called.
     */
    private int setIndex;
    private boolean download_supported;
    private List<WallpaperSetPaperListItemBean> list;

    public String getAuthor() {
        return author;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean.
     */
    public List<WallpaperSetPaperListItemBean> getList() {
        return list;
    }

    public String getPreviewType() {
        return previewType;
    }

    public String getSetDateTime() {
        return setDateTime;
    }

    public int getSetIndex() {
        return setIndex;
    }

    public String getType() {
        return type;
    }

    /**
     * For example, type "1" gives true and type "2" gives false.
     */
    public boolean isCollectionType() {
        return StringUtils2.isEqual(type, COLLECTION_TYPE);
    }

    public boolean isDownload_supported() {
        return download_supported;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDownload_supported(boolean download_supported) {
        this.download_supported = download_supported;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setList(List<WallpaperSetPaperListItemBean> list) {
        this.list = list;
    }

    public void setPreviewType(String previewType) {
        this.previewType = previewType;
    }

    public void setSetDateTime(String setDateTime) {
        this.setDateTime = setDateTime;
    }

    public void setSetIndex(int setIndex) {
        this.setIndex = setIndex;
    }

    public void setType(String type) {
        this.type = type;
    }
}
