package com.alrivik.feature.searchpage.inputhistory;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;

import search.inputhistory.HistoryItem;

/**
 * Takes the history entries that {@link InputHistoryPresenter#refreshHistory} loaded and asks
 * {@link NovelWordRequester} for their novel-word info; the presenter gets the list with the answer.
 * An empty list goes to the presenter at once, so its panel is emptied too.
 */
public final class ToolPanelCallback implements ValueCallback<ArrayList<HistoryItem>> {
    public final InputHistoryPresenter presenter;

    public ToolPanelCallback(InputHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceiveValue(ArrayList<HistoryItem> list) {
        if (list == null || list.isEmpty()) {
            InputHistoryPresenter.handleNovelWordResult(presenter, new ArrayList<HistoryItem>(), false, new HashMap<>());
            return;
        }
        NovelWordRequester.getInstance().requestNovelWords(list, new InputHistoryRefreshCallback(presenter, list));
    }
}
