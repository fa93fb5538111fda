package com.alrivik.feature.bookmarkhis.history.view;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

/**
 * Hears the bookmark root folder once it is loaded and then adds the history row's page (URL and
 * title, taken when the menu entry was tapped) to the bookmarks on the main thread.
 */
public final class BookShelfFeedLoadCallback implements ValueCallback<List<BookmarkItem2>> {
    private final HistoryItemController controller;
    private final String url;
    private final String title;

    public BookShelfFeedLoadCallback(HistoryItemController controller, String url, String title) {
        this.controller = controller;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onReceiveValue(List<BookmarkItem2> rootItems) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> HistoryItemController.postAddBookmark(controller, url, title));
    }
}
