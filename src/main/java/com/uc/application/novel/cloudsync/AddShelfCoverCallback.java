/*
 * Applies cover lookup results to one shelf item on a single background thread. A result is used
 * only if its book name and client author match the item's title and author. Each match updates
 * the stored book record, sets the item's cover URL and saves the item while shelf sync is
 * suspended. After the loop, shelf sync is resumed and the user's shelf is refreshed so the new
 * cover shows.
 */
package com.uc.application.novel.cloudsync;

import android.text.TextUtils;
import android.util.Log;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.mechanism.Threads;

import java.util.Iterator;
import java.util.List;

class AddShelfCoverCallback implements WebBookCoverCallback {

    final ShelfItem shelfItem;

    AddShelfCoverCallback(final WebBookCoverSync coverSyncManager, final ShelfItem item) {
        shelfItem = item;
    }

    @Override
    public void onSuccess(final List<WebBookCoverRequestBody.WebBook> books) {
        if (books == null || books.isEmpty()) {
            return;
        }
        // The database work runs through Threads.runInSingleThread instead of on the thread that
        // delivers the response.
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                Iterator iterator = books.iterator();

                while (iterator.hasNext()) {
                    WebBookCoverRequestBody.WebBook item = (WebBookCoverRequestBody.WebBook) iterator.next();
                    // A null shelf item ends the task at the first result, before resumeSync and
                    // refreshShelf are reached.
                    if (shelfItem == null) {
                        return;
                    }
                    // TextUtils.equals treats two nulls as equal, so a result and an item that
                    // both lack an author still match on title alone.
                    if (TextUtils.equals(item.getBookName(), shelfItem.getTitle()) && TextUtils.equals(item.getClientAuthor(), shelfItem.getAuthor())) {
                        QuavaNex quavaNex = QuavaNexManager.getInstance().findBook(shelfItem.getUserId(), shelfItem.getBookId(), shelfItem.getReadType());
                        if (quavaNex != null) {
                            quavaNex.setCover(item.getImgUrl());
                            QuavaNexManager.getInstance().saveBook(quavaNex);
                        }

                        shelfItem.setCoverUrl(item.getImgUrl());
                        // Sync is suspended before each matching save, and resumed only once,
                        // after every result has been checked.
                        BookShelfManager.getInstance().suspendSync();
                        BookShelfManager.getInstance().saveItemInTransaction(shelfItem, false);
                    }
                }

                // Resume and refresh run even when no result matched, so the shelf is refreshed
                // once per non-empty response.
                BookShelfManager.getInstance().resumeSync();
                BookShelfManager.getInstance().refreshShelf(shelfItem.getUserId());
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e("f", "syncAddShelfWebBookCover -> onResponseError: errorId " + errorCode +
                " errorMsg " + errorMessage);
    }
}
