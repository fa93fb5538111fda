/*
 * DBFlow success handler that does nothing, for transactions that need a success handler but have
 * no work to do on completion.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public final class NoOpTransaction implements Transaction.Success{

    @Override
    public final void onSuccess(Transaction transaction) {
    }
}
