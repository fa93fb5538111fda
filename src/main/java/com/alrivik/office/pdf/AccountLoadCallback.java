package com.alrivik.office.pdf;

/**
 * A page of a document the server has already drawn: its index (from 0), size and the image URLs
 * of the page.
 */
public class AccountLoadCallback {

    private int page;
    private int width;
    private int height;
    private String[] imageUrls;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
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

    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }
}
