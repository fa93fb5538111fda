package com.alrivik.feature.filepicker.camera.image;

/**
 * One image handed to the image picker launcher: its cache id (when the image is cached), its url
 * and its crop corners (eight normalized values, or null for the whole image).
 */
public class PickerImage {
    private String cacheId;
    private String url;
    private float[] cropRect;

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float[] getCropRect() {
        return cropRect;
    }

    public void setCropRect(float[] cropRect) {
        this.cropRect = cropRect;
    }
}
