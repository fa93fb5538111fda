package com.alrivik.feature.bookmarkhis.bookmark.model;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

/**
 * DBFlow transaction error handler that logs the throwable's message through the merge logger,
 * prefixed "dealWithUserAccountBookmarkData error"; it reports nothing to any caller.
 */
public final class UserAccountErrorHandler implements Transaction.Error {
    @Override
    public final void onError(Transaction transaction, Throwable th) {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("dealWithUserAccountBookmarkData error ");
        sb2.append(th.getMessage());
        BookmarkMerge.logMergeInfo(sb2.toString());
    }
}
