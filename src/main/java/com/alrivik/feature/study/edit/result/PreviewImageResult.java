package com.alrivik.feature.study.edit.result;

/**
 * The image a page preview shows as its primary image (PaperImagePreviewViewModel's primary image
 * value): the page image of its type plus where that image is, as a local path and as the image
 * cache id it is kept under.
 */
public class PreviewImageResult extends PaperPage2 {

    private String imagePath;
    private String imageCacheId;

    public PreviewImageResult(@PaperImageType int type) {
        super(type);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageCacheId() {
        return imageCacheId;
    }

    public void setImageCacheId(String imageCacheId) {
        this.imageCacheId = imageCacheId;
    }
}
