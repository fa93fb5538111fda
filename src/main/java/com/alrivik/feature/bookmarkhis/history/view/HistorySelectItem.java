package com.alrivik.feature.bookmarkhis.history.view;

import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;

/**
 * One row of the web history list as the list hands it on: the history item and where it stands,
 * by day group and row within the group, and by row in the whole list (for the click stats).
 */
public class HistorySelectItem {
    private final HistoryItem historyItem;
    private final int groupPosition;
    private final int childPosition;
    private final int position;

    public HistorySelectItem(HistoryItem historyItem, int groupPosition, int childPosition, int position) {
        this.historyItem = historyItem;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.position = position;
    }

    public HistoryItem getHistoryItem() {
        return historyItem;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    /** The row's index in the whole list, counting the rows of the groups before it. */
    public int getPosition() {
        return position;
    }
}
