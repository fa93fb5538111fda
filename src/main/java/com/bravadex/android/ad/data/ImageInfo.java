/*
 * A plain mutable holder with no checks. The no-argument constructor leaves imageUrl null and both
 * sizes 0, and the setters accept any value, so readers must cope with an unset url or a zero
 * size.
 */
package com.bravadex.android.ad.data;

/**
 * An image of an ad: its url and size in px.
 */
public class ImageInfo {

    private String imageUrl;
    private int width;
    private int height;

    public ImageInfo() {
    }

    public ImageInfo(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
