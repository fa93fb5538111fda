package com.bravadex.android.readsdk.bean;

/**
 * Options for opening a book file: its charset (null to detect it) and whether a bookmark that
 * points past the book's end is kept as it is.
 */
public class BookOpenOptions extends ReadOpenOptions {

    private boolean keepBookmark;

    public boolean isKeepBookmark() {
        return keepBookmark;
    }

    public void setKeepBookmark(boolean keepBookmark) {
        this.keepBookmark = keepBookmark;
    }
}
