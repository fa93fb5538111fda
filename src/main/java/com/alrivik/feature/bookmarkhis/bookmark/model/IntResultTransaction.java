/*
 * DBFlow success handler that hands the integer stored in the first slot of a shared int array to
 * the callback once the transaction has finished.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public final class IntResultTransaction implements Transaction.Success {
    public final ValueCallback callback;
    public final int[] result;

    public IntResultTransaction(ValueCallback valueCallback, int[] arr) {
        this.callback = valueCallback;
        this.result = arr;
    }

    @Override
    public final void onSuccess(Transaction transaction) {
        // The slot is read at success time, not at construction, so it carries whatever the
        // transaction body wrote. The callback must not be null.
        Integer value = this.result[0];
        this.callback.onReceiveValue(value);
    }
}
