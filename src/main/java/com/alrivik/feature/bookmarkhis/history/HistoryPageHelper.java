package com.alrivik.feature.bookmarkhis.history;

/**
 * Reacts to the bookmark/history tab pager: leaving the history page closes its open menu.
 */
public class HistoryPageHelper {
    private static final HistoryPageHelper INSTANCE = new HistoryPageHelper();

    public static HistoryPageHelper getInstance() {
        return INSTANCE;
    }

    public void onTabSwitched() {
        HistoryController2.getInstance().dismissMenu();
    }
}
