/*
 * DBFlow transaction error handler that logs the throwable's message through the merge logger,
 * prefixed "dealWithLogicInBoot error"; it reports nothing to any callback.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public final class BootLogicErrorHandler implements Transaction.Error {
    @Override
    public final void onError(Transaction transaction, Throwable th) {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("dealWithLogicInBoot error ");
        sb2.append(th.getMessage());
        BookmarkMerge.logMergeInfo(sb2.toString());
    }
}
