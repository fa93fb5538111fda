package com.alrivik.feature.bookmarkhis.history.model;

import android.webkit.ValueCallback;

import java.util.List;

/**
 * Read access to the stored web history for other features (search suggestions, the
 * bookmark/history tabs); the data lives in {@link HistoryDataManager}.
 */
public class HistoryManager {
    private static final HistoryManager INSTANCE = new HistoryManager();

    public static HistoryManager getInstance() {
        return INSTANCE;
    }

    /** The stored records, newest first. */
    public HistoryList getHistoryList() {
        return new HistoryList(HistoryDataManager.getInstance().getRecords());
    }

    /** Loads the history items off the main thread and hands them to the callback. */
    public void queryHistory(ValueCallback<List<HistoryItem>> callback) {
        HistoryDataManager.getInstance().queryHistory(callback);
    }
}
