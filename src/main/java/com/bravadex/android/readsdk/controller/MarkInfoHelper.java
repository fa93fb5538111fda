package com.bravadex.android.readsdk.controller;

import app.reader.core.ReaderController;

/**
 * Builds the marks the reader jumps to: a page of a chapter, or the start of a catalog entry's
 * chapter.
 */
public final class MarkInfoHelper {

    private MarkInfoHelper() {
    }

    /** A mark of a page of the chapter, reached in the given way. */
    public static MarkInfo createMarkInfo(ReaderController controller, int chapterIndex, int pageIndex, int type) {
        MarkInfo mark = MarkInfo.ofChapterStart(controller, chapterIndex);
        mark.pageIndex = pageIndex;
        mark.type = type;
        return mark;
    }

    /** A mark of the start of the chapter a catalog entry opens. */
    public static MarkInfo createCatalogMarkInfo(ReaderController controller, int chapterIndex) {
        MarkInfo mark = MarkInfo.ofChapterStart(controller, chapterIndex);
        mark.setJumped(true);
        return mark;
    }
}
