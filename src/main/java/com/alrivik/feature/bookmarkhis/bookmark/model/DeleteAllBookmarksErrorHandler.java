/*
 * DBFlow transaction error handler that logs the throwable's message under the "w0" tag, prefixed
 * "deleteAllBookmarks() error ="; no callback is notified.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.uc.sdk.ulog.ULog;

public final class DeleteAllBookmarksErrorHandler implements Transaction.Error {

    @Override
    public final void onError(Transaction transaction, Throwable th) {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("deleteAllBookmarks() error = ");
        sb2.append(th.getMessage());
        ULog.i("w0", sb2.toString());
    }
}
