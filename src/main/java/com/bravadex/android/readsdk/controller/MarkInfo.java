package com.bravadex.android.readsdk.controller;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.Bookmark;

import app.reader.core.ReaderController;

/**
 * A page mark: a read position that a page view is bound to, with whether that page has been
 * drawn, whether it was reached by a jump, and the anchor (a named place in the chapter) it
 * points at, if any.
 */
public class MarkInfo extends ReadController {

    private boolean drawn;
    private boolean jumped;
    private String anchor;

    protected MarkInfo() {
    }

    protected MarkInfo(@Nullable ReaderController controller, int chapterIndex, int pageIndex) {
        super(controller, chapterIndex, pageIndex);
    }

    public static MarkInfo fromBookmark(ReaderController controller, @Nullable Bookmark bookmark) {
        MarkInfo mark = new MarkInfo(controller, -1, -1);
        mark.applyBookmark(bookmark);
        mark.jumped = true;
        return mark;
    }

    public static MarkInfo fromChapterIndex(ReaderController controller, int chapterIndex) {
        MarkInfo mark = new MarkInfo(controller, chapterIndex, 0);
        mark.jumped = true;
        return mark;
    }

    /** A mark of a whole chapter, before its pages are known. */
    public static MarkInfo ofChapter(ReaderController controller, int chapterIndex) {
        return new MarkInfo(controller, chapterIndex, -1);
    }

    /** A mark of a chapter's first page. */
    public static MarkInfo ofChapterStart(ReaderController controller, int chapterIndex) {
        return new MarkInfo(controller, chapterIndex, 0);
    }

    /** A mark at the same place as the given position. */
    public static MarkInfo of(ReadPosition position) {
        if (position instanceof MarkInfo) {
            return (MarkInfo) position;
        }
        MarkInfo mark = new MarkInfo();
        if (position != null) {
            mark.copyFrom(position);
        }
        return mark;
    }

    /** The char offset of the mark in its chapter. */
    public int getOffset() {
        return charIndex;
    }

    public boolean isDrawn() {
        return drawn;
    }

    public void setDrawn(boolean drawn) {
        this.drawn = drawn;
    }

    public boolean isJumped() {
        return jumped;
    }

    public void setJumped(boolean jumped) {
        this.jumped = jumped;
    }

    @Nullable
    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(@Nullable String anchor) {
        this.anchor = anchor;
    }

    @Override
    public void reset() {
        super.reset();
        drawn = false;
        jumped = false;
        anchor = null;
    }
}
