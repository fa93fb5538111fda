/*
 * Adapts a DBFlow single-row query result to a ValueCallback by casting the row to BookmarkItem2
 * and passing it on when a callback was given.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

public final class HistoryQueryResultCallback implements QueryTransaction.QueryResultSingleCallback {
    public final ValueCallback callback;

    public HistoryQueryResultCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onSingleQueryResult(QueryTransaction queryTransaction, Object obj) {
        // A null row passes through the cast and reaches the callback as null; a row of any other
        // type throws ClassCastException.
        BookmarkItem2 item = (BookmarkItem2) obj;
        if (this.callback != null) {
            this.callback.onReceiveValue(item);
        }
    }
}
