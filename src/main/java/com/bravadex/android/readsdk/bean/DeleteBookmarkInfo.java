package com.bravadex.android.readsdk.bean;

/**
 * A bookmark to remove, with the chapter and char offset it was at.
 */
public class DeleteBookmarkInfo {

    private final Bookmark bookmark;

    public DeleteBookmarkInfo(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public int getChapterIndex() {
        return bookmark != null ? bookmark.getChapterIndex() : -1;
    }

    public int getOffset() {
        return bookmark != null ? bookmark.getOffset() : 0;
    }
}
