/*
 * DBFlow transaction error handler for a bookmark merge: it logs the failure message through the
 * merge logger, then reports Boolean false to the callback.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public final class MergeBookmarkErrorHandler implements Transaction.Error{
    public final ValueCallback callback;

    public MergeBookmarkErrorHandler(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onError(Transaction transaction, Throwable th) {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("mergeCommonBookmark 失败: ");
        sb2.append(th.getMessage());
        BookmarkMerge.logMergeInfo(sb2.toString());
        Boolean result = false;
        // There is no null check, so the callback is required.
        this.callback.onReceiveValue(result);
    }
}
