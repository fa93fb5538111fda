/*
 * Gathers local suggestions for a query from three sources and hands them to the caller in one
 * SuggestionResult. Input history and browsing history are read synchronously. Both are skipped,
 * and stay empty lists, when the no-footmark setting is on. Bookmarks are always searched,
 * asynchronously, and the result is built and delivered only inside that search's callback, so the
 * caller hears nothing until the bookmark search answers. Each fetch first writes the query field
 * so that the input history filter can read it back through getQuery.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.history.model.HistoryList;
import com.alrivik.feature.bookmarkhis.history.model.HistoryManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;
import appconfig.AppConfig;
import search.inputhistory.HistoryItem;
import search.inputhistory.InputHistoryManager;
import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

public class LocalDataProviderImpl implements SuggestionDataProvider {

    /**
     * Shared across fetches: each call overwrites it, so it holds the most recent query.
     */
    private String query;

    /** The query of the fetch in progress (the input history filter reads it). */
    String getQuery() {
        return query;
    }

    @Override
    public void fetchSuggestions(final String query, final ValueCallback<SuggestionResult> callback) {
        Logger2.i(query);
        Logger2.i(callback);
        // Must be set before the filter below is built, because the filter reads the query back
        // from this object.
        this.query = query;
        // Caps input history entries only; browsing history matches are not limited.
        final int limit = 10;
        boolean isNoFootMark = AppConfig.getInstance().getBoolean("setting_no_footmark_mode", false);

        // Fetch input history
        final ArrayList<SuggestionItem> inputHistory = new ArrayList<SuggestionItem>();
        if (!isNoFootMark) {
            ArrayList<HistoryItem> historyEntries = null;
            if (TextUtils.isEmpty(query)) {
                // Query blank, no filter.
                historyEntries = InputHistoryManager.getInstance().queryEntries(null, limit);
            } else {
                historyEntries = InputHistoryManager.getInstance().queryEntries(new SuggestionQueryFilter(this), limit);

            }
            for (HistoryItem item : historyEntries) {
                SuggestionItem v = new SuggestionItem();
                v.sourceType = SuggestionSourceItem.SourceType.SOURCE_TYPE_INPUT_HISTORY;
                v.id = item.getId();
                v.type = SuggestionItem.Type.TITLE_ONLY;
                v.title = item.getTitle();
                v.titleMatchStart = 0;
                // Marks the first query.length() characters as matched; for example, query "ab"
                // highlights title characters 0 to 1, and an empty query gives length 0 and no
                // highlight.
                v.titleMatchLen = query.length();
                inputHistory.add(v);
            }
        }


        // Fetch history
        ArrayList<HistoryRecord> historySource = new ArrayList<>();
        if (!isNoFootMark) {
            HistoryList historyList = HistoryManager.getInstance().getHistoryList();
            Logger2.i(historyList);
            if (historyList != null) {
                for (HistoryRecord historyItem : historyList.getItems()) {
                    // A plain, case-sensitive substring test on title or URL; an empty query
                    // matches every record that has a title or a URL.
                    if ((historyItem.getTitle() != null && historyItem.getTitle().contains(query))
                            || (historyItem.getUrl() != null && historyItem.getUrl().contains(query))) {
                        historySource.add(historyItem);
                    }
                }
            }
        }

        //Fetch bookmarks
        final int bookmarkLimit = 100;
        BookmarkRepository.getInstance().searchUrlBookmarksAsync(query, bookmarkLimit, new ValueCallback<List<BookmarkItem2>>() {
            @Override
            public void onReceiveValue(List<BookmarkItem2> list) {
                ArrayList<SuggestionSourceItem> bookmarks = new ArrayList<SuggestionSourceItem>();
                // Each BookmarkItem2 is added to a list of its supertype so that it fits the
                // result's bookmark list.
                for (BookmarkItem2 v : list) {
                    bookmarks.add(v);
                }
                SuggestionResult suggestionResult = new SuggestionResult();
                suggestionResult.query = query;
                suggestionResult.inputHistory = inputHistory;
                suggestionResult.bookmarks = bookmarks;
                suggestionResult.historySource = historySource;
                // A null callback is allowed; the result is then built and dropped.
                if (callback != null) {
                    callback.onReceiveValue(suggestionResult);
                }
            }
        });
    }
}
