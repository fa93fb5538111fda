/*
 * Accepts history items whose text equals the held string exactly, case included; TextUtils.equals
 * treats two nulls as equal, so a null string matches items that have null text.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.text.TextUtils;

import search.inputhistory.HistoryItem;
import historydata.InputHistoryManager2;

public final class TextEqualsFilter implements InputHistoryManager2.HistoryFilter {
    public final String text;

    public TextEqualsFilter(String str) {
        this.text = str;
    }

    @Override
    public final boolean accept(HistoryItem historyItem) {
        String itemText = historyItem.getText();
        return TextUtils.equals(this.text, itemText);
    }
}
