package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge;

/**
 * What MSG_SHOW_BOOKMARK_HISTORY_WINDOW may carry instead of a bare tab index: the tab to open
 * (0 bookmarks, 1 history) and the entry the page was opened from, for its stats.
 */
public class BookmarkHistoryParam {
    private final int index;
    private final String entry;

    public BookmarkHistoryParam(int index, String entry) {
        this.index = index;
        this.entry = entry;
    }

    public int getIndex() {
        return index;
    }

    public String getEntry() {
        return entry;
    }
}
