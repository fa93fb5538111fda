package com.alrivik.feature.bookmarkhis.bookmark;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;

import java.util.List;

/**
 * Run off the main thread once the first page of a folder is shown: reports the exposure of the
 * special entries (PC folder, other folder, docs entry) among its rows.
 */
final class BatchScanAutoTestAction implements Runnable {

    private final List<BookmarkItem2> items;

    BatchScanAutoTestAction(List<BookmarkItem2> items) {
        this.items = items;
    }

    @Override
    public void run() {
        if (items != null) {
            BookmarkStats.reportFolderShow(items);
        }
    }
}
