/*
 * Filter that accepts a history item only when the list given at construction does not contain it,
 * using the list's contains and thus HistoryItem equality.
 */
package com.alrivik.feature.searchpage.inputhistory;

import java.util.ArrayList;

import search.inputhistory.HistoryItem;
import search.inputhistory.InputHistoryManager;

public final class ExcludeItemFilter implements InputHistoryManager.HistoryFilter {
    public final ArrayList excludedItems;

    public ExcludeItemFilter(ArrayList arrayList) {
        this.excludedItems = arrayList;
    }

    @Override
    public final boolean accept(HistoryItem historyItem) {
        return !this.excludedItems.contains(historyItem);
    }
}
