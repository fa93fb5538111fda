package com.alrivik.feature.study.edit.imageocr;

/**
 * Keeps the click url of the picture text last answered by the picture edit page's text request
 * (PicEditJsSdkInvoker): each new successful url replaces the one before.
 */
public final class BookInfoTask {

    private static final BookInfoTask INSTANCE = new BookInfoTask();

    private volatile String clickUrl;

    private BookInfoTask() {
    }

    public static BookInfoTask getInstance() {
        return INSTANCE;
    }

    public void handleClickUrl(String url) {
        clickUrl = url;
    }

    /** The last click url handed in; null before any. */
    public String getClickUrl() {
        return clickUrl;
    }
}
