/*
 * Applies cover lookup results to one read-history entry. For each returned book it writes the
 * image URL onto the current user's stored book record, then sends the same URL to the stats
 * service as the history cover. The entry is fixed at construction, so every result in the list
 * goes to that one book, whatever title or author the result carries.
 */
package com.uc.application.novel.cloudsync;

import android.util.Log;

import login.LoginManager;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.QuavaNexManager;

import java.util.List;

class AddHistoryCoverCallback implements WebBookCoverCallback {

    /**
     * History entry that receives the cover; its book id is used both for the stored book lookup
     * and for the history id.
     */
    final NovelReadHistoryInfo historyInfo;

    AddHistoryCoverCallback(final WebBookCoverSync coverSyncManager, final NovelReadHistoryInfo info) {
        historyInfo = info;
    }

    @Override
    public void onSuccess(List<WebBookCoverRequestBody.WebBook> list) {
        // A null or empty result has nothing to apply, so the stored record and the stats service
        // are left untouched.
        if (list == null || list.isEmpty()) {
            return;
        }
        for (WebBookCoverRequestBody.WebBook item : list) {
            // The user id is read inside the loop, so a login change during the loop affects only
            // the later results.
            String userId = LoginManager.getInstance().getUserId();
            QuavaNex quavaNex = QuavaNexManager.getInstance().getBookWithFallback(userId,
                    historyInfo.getBookId());
            if (quavaNex != null) {
                quavaNex.setCover(item.getImgUrl());
                QuavaNexManager.getInstance().saveBook(quavaNex);
            }
            // The history id is built from the book id with 0 as its second argument. This update
            // runs even when no stored book record was found above.
            NovelSDKEngine.getInstance().getStatsService()
                    .updateHistoryCover(NovelReadHistoryInfo.generateIdOfBook(
                            historyInfo.bookId, 0),
                            item.getImgUrl());
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Failures are only logged; nothing here retries the request.
        Log.e("f", "syncAddHistoryWebBookCover onResponseError: errorId " + errorCode +
                " errorMsg " + errorMessage);
    }
}
