package com.bravadex.android.readsdk.page;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.controller.MarkInfo;

import app.reader.core.ReaderController;

/**
 * Finds the page a mark is on: its own page index when it has one, else the page that holds its
 * char offset once its chapter is laid out; -1 when that is not known yet.
 */
public class PageIndexResolver {

    private final ReaderController controller;

    public PageIndexResolver(ReaderController controller) {
        this.controller = controller;
    }

    public int getPageIndex(@Nullable MarkInfo markInfo) {
        if (markInfo == null || !markInfo.isValid()) {
            return -1;
        }
        if (markInfo.hasPageIndex()) {
            return markInfo.getPageIndex();
        }
        if (controller.getChapterData(markInfo.getChapterIndex()) == null) {
            return -1;
        }
        return controller.getPageIndex(markInfo.getChapterIndex(), markInfo.getOffset());
    }
}
