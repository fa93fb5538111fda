package com.alrivik.feature.webwindow.pictureviewer.gallery;

/**
 * One picture of the gallery viewer: its title, where it is (a url or a local path), whether it
 * is a still image or a GIF, and for pictures from pages whether it may be saved, the format to
 * convert it to on saving, and a thumbnail url.
 */
public class GalleryItem {

    /** The kind of picture. */
    public enum Type {
        IMAGE,
        GIF
    }

    private final String title;
    private final String url;
    private final Type type;
    private final boolean downloadEnable;
    private final String convertFormat;
    private final String thumbUrl;

    public GalleryItem(String title, String url, Type type) {
        this(title, url, type, true, null, null);
    }

    public GalleryItem(String title, String url, Type type, boolean downloadEnable, String convertFormat,
                       String thumbUrl) {
        this.title = title;
        this.url = url;
        this.type = type != null ? type : Type.IMAGE;
        this.downloadEnable = downloadEnable;
        this.convertFormat = convertFormat;
        this.thumbUrl = thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    /** The url or local path of the picture. */
    public String getUrl() {
        return url;
    }

    public Type getType() {
        return type;
    }

    public boolean isDownloadEnable() {
        return downloadEnable;
    }

    public String getConvertFormat() {
        return convertFormat;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
