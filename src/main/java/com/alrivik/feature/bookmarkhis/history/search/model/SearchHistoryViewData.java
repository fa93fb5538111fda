package com.alrivik.feature.bookmarkhis.history.search.model;

import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;

/**
 * One row of the search history list: the stored history item and whether the row is checked in
 * edit mode.
 */
public class SearchHistoryViewData {
    private final HistoryItem data;
    private boolean checked;

    public SearchHistoryViewData(HistoryItem data) {
        this.data = data;
    }

    public HistoryItem getData() {
        return data;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
