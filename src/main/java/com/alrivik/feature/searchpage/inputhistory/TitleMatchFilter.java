/*
 * Filter that accepts only items whose tool key equals the stored query string, compared with
 * TextUtils.equals so a null query matches a null tool key.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.text.TextUtils;

import search.inputhistory.HistoryItem;
import search.inputhistory.InputHistoryManager;

public final class TitleMatchFilter implements InputHistoryManager.HistoryFilter {
    public final String query;

    public TitleMatchFilter(String query) {
        this.query = query;
    }

    @Override
    public final boolean accept(HistoryItem historyItem) {
        String toolKey = historyItem.getToolKey();
        return TextUtils.equals(this.query, toolKey);
    }
}
