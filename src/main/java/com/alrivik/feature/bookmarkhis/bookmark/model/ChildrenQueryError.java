package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.uc.sdk.ulog.ULog;

import java.util.List;

/**
 * A failed children-page query (BookmarkRepository.queryChildrenAsync): the error is logged and the
 * callers still get what the transaction gathered before it failed (possibly nothing), so a page
 * waiting for its rows is not left loading.
 */
public final class ChildrenQueryError implements Transaction.Error {
    private final ValueCallback<List<BookmarkItem2>> callback;
    private final List<BookmarkItem2> result;
    private final ValueCallback<BookmarkItem2> pcFolderCallback;
    private final BookmarkItem2[] folderHolder;

    public ChildrenQueryError(ValueCallback<List<BookmarkItem2>> callback, List<BookmarkItem2> result,
                              ValueCallback<BookmarkItem2> pcFolderCallback, BookmarkItem2[] folderHolder) {
        this.callback = callback;
        this.result = result;
        this.pcFolderCallback = pcFolderCallback;
        this.folderHolder = folderHolder;
    }

    @Override
    public void onError(Transaction transaction, Throwable error) {
        ULog.e("BookmarkRepository", "queryChildrenAsync error: " + error.getMessage());
        if (pcFolderCallback != null) {
            pcFolderCallback.onReceiveValue(folderHolder[0]);
        }
        callback.onReceiveValue(result);
    }
}
