/*
 * Accepts only history items that are absent from the held list, so a query can skip entries that
 * were already collected.
 */
package com.alrivik.feature.searchpage.inputhistory;

import java.util.ArrayList;

import search.inputhistory.HistoryItem;
import historydata.InputHistoryManager2;

public final class ExcludeListFilter implements InputHistoryManager2.HistoryFilter {
    public final ArrayList list;

    public ExcludeListFilter(ArrayList arrayList) {
        this.list = arrayList;
    }

    @Override
    public final boolean accept(HistoryItem historyItem) {
        // contains compares with equals, so exclusion follows HistoryItem's own equality, and a
        // null list throws NullPointerException here.
        return !list.contains(historyItem);
    }
}
