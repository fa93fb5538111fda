/*
 * DBFlow success handler that passes the long value in the first slot of a shared array to the
 * callback, and does nothing if the callback is null.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public final class LongResultTransaction implements Transaction.Success{
    public final ValueCallback callback;
    public final long[] result;

    public LongResultTransaction(ValueCallback valueCallback, long[] jArr) {
        this.callback = valueCallback;
        this.result = jArr;
    }

    @Override
    public final void onSuccess(Transaction transaction) {
        if (this.callback != null) {
            // The slot is read only on success, after the transaction body has had the chance to
            // fill it.
            this.callback.onReceiveValue(this.result[0]);
        }
    }
}
