package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge;

import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.BookmarkHistoryTabView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;

/**
 * The pager host of the bookmark / history tabs: the controller that hears a tab switch (first)
 * and the history window of the tabs (second).
 */
public final class BookmarkPagerHost implements BookmarkHistoryTabView.PagerHost {
    public final BookmarkHistoryController first;
    public final HistoryWindow second;

    public BookmarkPagerHost(BookmarkHistoryController controller, HistoryWindow historyWindow) {
        this.first = controller;
        this.second = historyWindow;
    }
}
