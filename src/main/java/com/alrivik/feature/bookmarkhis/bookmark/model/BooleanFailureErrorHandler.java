/*
 * DBFlow transaction error handler that reports failure to an optional ValueCallback as Boolean
 * false, then logs the throwable's message.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.uc.sdk.ulog.ULog;

public final class BooleanFailureErrorHandler implements Transaction.Error {
    public final ValueCallback callback;

    public BooleanFailureErrorHandler(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onError(Transaction transaction, Throwable th) {
        // The callback is notified before the log call, so the result still reaches the caller if
        // building the log message fails.
        Boolean localResult = false;
        if (this.callback != null) {
            this.callback.onReceiveValue(localResult);
        }
        String errMsg = th.getMessage();
        ULog.i("w0", "updateAllBookmarkWaitDeleteAsync fail error: " + errMsg);
    }
}
