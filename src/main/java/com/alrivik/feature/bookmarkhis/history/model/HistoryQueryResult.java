package com.alrivik.feature.bookmarkhis.history.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of a history query: the matching items, newest first.
 */
public class HistoryQueryResult {
    private final List<HistoryItem> items;

    public HistoryQueryResult(List<HistoryItem> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public List<HistoryItem> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
