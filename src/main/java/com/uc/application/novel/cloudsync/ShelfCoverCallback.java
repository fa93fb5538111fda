/*
 * Forwards batch cover results for shelf items to a ShelfCoverUpdateTask run on the single
 * background thread, and only logs failures.
 */
package com.uc.application.novel.cloudsync;

import android.util.Log;

import coverupdate.ShelfCoverUpdateTask;
import com.uc.application.novel.model.mechanism.Threads;

import java.util.List;

class ShelfCoverCallback implements WebBookCoverCallback {

    final List shelfItems;

    ShelfCoverCallback(final WebBookCoverSync coverSyncManager, final List items) {
        shelfItems = items;
    }

    @Override
    public void onSuccess(List<WebBookCoverRequestBody.WebBook> list) {
        // Both the results and the shelf items must be non-empty; otherwise no update task is
        // started.
        if (list == null || list.isEmpty() || shelfItems == null || shelfItems.isEmpty()) {
            return;
        }
        Threads.runInSingleThread(new ShelfCoverUpdateTask(list, shelfItems));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e("f", "syncShelfWebBookCover -> onResponseError: errorId " + errorCode +
                " errorMsg " + errorMessage);
    }
}
