/*
 * DBFlow transaction success handler that only writes a fixed success line to the merge log; it
 * notifies no callback and changes no state.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public final class DealUserAccountSuccessTransaction implements Transaction.Success {

    @Override
    public final void onSuccess(Transaction transaction) {
        BookmarkMerge.logMergeInfo("dealWithUserAccountBookmarkData success");
    }
}
