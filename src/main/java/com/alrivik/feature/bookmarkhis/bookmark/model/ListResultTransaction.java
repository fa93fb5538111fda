/*
 * DBFlow success handler that passes a list captured at construction to the callback when the
 * transaction succeeds; the callback must not be null.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

public final class ListResultTransaction implements Transaction.Success {
    public final ValueCallback callback;
    public final List list;

    public ListResultTransaction(ValueCallback valueCallback, List list2) {
        this.callback = valueCallback;
        this.list = list2;
    }

    @Override
    public final void onSuccess(Transaction transaction) {
        // The same list reference is delivered, so changes made to it during the transaction are
        // visible to the receiver.
        this.callback.onReceiveValue(this.list);
    }
}
