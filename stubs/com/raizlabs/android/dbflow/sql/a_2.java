package com.raizlabs.android.dbflow.sql;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the base of asynchronous queries under the shrunk name its callers use. d(transaction) runs the
 * query transaction off the calling thread.
 */
public abstract class a_2<TAsync> {
    private final Class<?> table;

    protected a_2(@NonNull Class<?> table) {
        this.table = table;
    }

    @NonNull
    public Class<?> getTable() {
        return table;
    }

    protected void d(@NonNull QueryTransaction<?> transaction) {
        transaction.execute();
    }
}
