/*
 * DBFlow transaction success handler that reports Boolean true to an optional ValueCallback and
 * logs a success line under the same tag that BooleanFailureErrorHandler uses.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.uc.sdk.ulog.ULog;

public final class BooleanSuccessTransaction implements Transaction.Success {
    public final ValueCallback callback;

    public BooleanSuccessTransaction(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }


    @Override
    public final void onSuccess(Transaction transaction) {
        // A null callback is allowed; only the log line is written in that case.
        Boolean localResult = true;
        if (this.callback != null) {
            this.callback.onReceiveValue(localResult);
        }
        ULog.i("w0", "updateAllBookmarkWaitDeleteAsync success");
    }
}
