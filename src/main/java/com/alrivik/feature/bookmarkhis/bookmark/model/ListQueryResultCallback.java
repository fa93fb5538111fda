/*
 * Adapts a DBFlow list query result to a ValueCallback by passing the list on unchanged; the
 * callback must not be null.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;

public final class ListQueryResultCallback implements QueryTransaction.QueryResultListCallback{
    public final ValueCallback callback;

    public ListQueryResultCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onListQueryResult(QueryTransaction queryTransaction, List list) {
        this.callback.onReceiveValue(list);
    }
}
