package com.alrivik.feature.bookmarkhis.history.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot of the stored history records, newest first.
 */
public class HistoryList {
    private final List<HistoryRecord> items;

    public HistoryList(List<HistoryRecord> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public List<HistoryRecord> getItems() {
        return items;
    }
}
