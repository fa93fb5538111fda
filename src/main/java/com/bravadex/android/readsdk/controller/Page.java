package com.bravadex.android.readsdk.controller;

import androidx.annotation.Nullable;

import app.reader.core.ReaderController;

/**
 * A page the reader shows: a read position with its chapter and page index.
 */
public class Page extends ReadController {

    public Page() {
    }

    public Page(@Nullable ReaderController controller, int chapterIndex, int pageIndex) {
        super(controller, chapterIndex, pageIndex);
    }

    /** The page at the given position; the same object when it already is a page. */
    public static Page of(@Nullable ReadPosition position) {
        if (position instanceof Page) {
            return (Page) position;
        }
        Page page = new Page();
        if (position != null) {
            page.copyFrom(position);
        }
        return page;
    }
}
