/*
 * Forwards batch cover results for history entries to a HistoryCoverUpdateTask posted through
 * ThreadManager. Null or empty results are dropped, and errors are only logged.
 */
package com.uc.application.novel.cloudsync;

import android.util.Log;

import coverupdate.HistoryCoverUpdateTask;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

class HistoryCoverCallback implements WebBookCoverCallback {

    /**
     * Untyped list of history items handed to the update task unchanged; this class does not check
     * its element type or whether it is empty.
     */
    final List historyItems;

    HistoryCoverCallback(final WebBookCoverSync coverSyncManager, final List items) {
        historyItems = items;
    }

    @Override
    public void onSuccess(List<WebBookCoverRequestBody.WebBook> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ThreadManager.post(0,
                new HistoryCoverUpdateTask(list, historyItems));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e("f", "syncHistoryWebBookCover onResponseError: errorId " + errorCode +
                " errorMsg " + errorMessage);
    }
}
