/*
 * Reacts to each change in the history data by logging the new count and asking the held presenter
 * to refresh its history, passing a new ToolPanelCallback bound to that same presenter every time.
 */
package com.alrivik.feature.searchpage.inputhistory;

import historydata.InputHistoryManager2;
import logging.AiLog;

public final class HistoryDataListener implements InputHistoryManager2.DataChangeListener {
    public final InputHistoryPresenter presenter;

    public HistoryDataListener(InputHistoryPresenter inputHistoryPresenter) {
        this.presenter = inputHistoryPresenter;
    }

    @Override
    public final void onInputHistoryDataChanged(int count) {
        InputHistoryPresenter presenter = this.presenter;
        AiLog.debug("InputHistoryPresenter", "onInputHistoryDataChanged() called with: count = [" + count + "]");
        presenter.refreshHistory(new ToolPanelCallback(presenter));
    }
}
