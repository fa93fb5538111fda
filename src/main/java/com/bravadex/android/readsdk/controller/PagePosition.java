package com.bravadex.android.readsdk.controller;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.bean.Bookmark;

/**
 * The page the reader currently shows: its mark and the bookmark (chapter and char offset) that
 * would bring the reader back to it.
 */
public class PagePosition {

    private final MarkInfo markInfo;
    private final Bookmark bookmark;

    public PagePosition(@NonNull MarkInfo markInfo, Bookmark bookmark) {
        this.markInfo = markInfo;
        this.bookmark = bookmark != null ? bookmark : markInfo.getBookmark();
    }

    public PagePosition(@NonNull MarkInfo markInfo) {
        this(markInfo, null);
    }

    @NonNull
    public MarkInfo getMarkInfo() {
        return markInfo;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public int getChapterIndex() {
        return markInfo.getChapterIndex();
    }

    public int getPageIndex() {
        return markInfo.getPageIndex();
    }
}
