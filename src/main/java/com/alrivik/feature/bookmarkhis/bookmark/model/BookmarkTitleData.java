package com.alrivik.feature.bookmarkhis.bookmark.model;

/**
 * What MSG_SET_BOOKMARK_TITLE carries when the bookmark list changes folder: the folder's title
 * and whether it is the root (the page then shows its tabs instead of a title).
 */
public class BookmarkTitleData {
    private final String title;
    private final boolean rootFolder;

    public BookmarkTitleData(String title, boolean rootFolder) {
        this.title = title;
        this.rootFolder = rootFolder;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRootFolder() {
        return rootFolder;
    }
}
