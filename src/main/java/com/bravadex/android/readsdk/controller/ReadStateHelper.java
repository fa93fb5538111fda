package com.bravadex.android.readsdk.controller;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.Bookmark;

/**
 * The saved reading state of a book: the bookmark to reopen it at, if one was saved.
 */
public class ReadStateHelper {

    @Nullable
    private Bookmark bookmark;

    public boolean hasBookmark() {
        return bookmark != null;
    }

    @Nullable
    public Bookmark getBookmark() {
        return bookmark;
    }

    public void saveBookmark(@Nullable Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    public void clear() {
        bookmark = null;
    }
}
