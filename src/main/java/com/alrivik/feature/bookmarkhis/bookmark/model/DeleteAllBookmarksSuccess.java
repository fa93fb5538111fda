/*
 * DBFlow transaction success handler that only logs a fixed "deleteAllBookmarks() success" line
 * under the "w0" tag.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.uc.sdk.ulog.ULog;

public final class DeleteAllBookmarksSuccess implements Transaction.Success {

    @Override
    public final void onSuccess(Transaction transaction) {
        ULog.i("w0", "deleteAllBookmarks() success");
    }
}
