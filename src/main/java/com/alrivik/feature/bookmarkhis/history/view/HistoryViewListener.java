package com.alrivik.feature.bookmarkhis.history.view;

import android.view.View;

/**
 * What the web history page hears from its rows and its row actions: a tap on a row's link and
 * a long press that opens the row's menu, each with the row's index in the list.
 */
public interface HistoryViewListener {
    void onItemLinkClick(HistorySelectItem item, int index);

    void onItemMenuClick(View anchor, HistorySelectItem item, int index);
}
