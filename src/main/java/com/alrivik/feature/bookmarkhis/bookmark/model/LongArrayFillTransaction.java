/*
 * Transaction task that stores the repository's local bookmark count in the first slot of a
 * caller-supplied long array, so the count can be read after the task runs.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import dbtransaction.TransactionTask;
import dbwrapper.DatabaseWrapper;

public final class LongArrayFillTransaction implements TransactionTask {
    public final long[] result;
    public final BookmarkRepository store;

    public LongArrayFillTransaction(BookmarkRepository bookmarkRepository, long[] jArr) {
        this.store = bookmarkRepository;
        this.result = jArr;
    }

    @Override
    public final void run(DatabaseWrapper db) {
        long countLocal = this.store.countLocal();
        // The array must have at least one slot. A success handler holding the same array, as
        // LongResultTransaction takes, can then read the count.
        this.result[0] = countLocal;
    }
}
