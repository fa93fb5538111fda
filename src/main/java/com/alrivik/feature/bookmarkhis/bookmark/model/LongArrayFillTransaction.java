package com.alrivik.feature.bookmarkhis.bookmark.model;

import dbcore.DatabaseHandle;
import dbtask.DatabaseTask;

/**
 * Writes countLocal() into result[0] so a success handler can read it. The db handle is not used.
 */
public final class LongArrayFillTransaction implements DatabaseTask {
    public final long[] result;
    public final BookmarkRepository store;

    public LongArrayFillTransaction(BookmarkRepository bookmarkRepository, long[] jArr) {
        this.store = bookmarkRepository;
        this.result = jArr;
    }

    @Override
    public final void execute(DatabaseHandle db) {
        long countLocal = this.store.countLocal();
        this.result[0] = countLocal;
    }
}
