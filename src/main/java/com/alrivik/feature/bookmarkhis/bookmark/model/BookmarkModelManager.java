package com.alrivik.feature.bookmarkhis.bookmark.model;

/**
 * The bookmark model's modes: keep-alive (the model stays loaded after the bookmark page closes)
 * and batch mode (bookmarks are being edited as a batch). Both are off until set.
 */
public final class BookmarkModelManager {

    private static final BookmarkModelManager INSTANCE = new BookmarkModelManager();

    private volatile boolean keepAlive;
    private volatile boolean batchMode;

    private BookmarkModelManager() {
    }

    public static BookmarkModelManager getInstance() {
        return INSTANCE;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }
}
