package com.raizlabs.android.dbflow.sql.language;

import androidx.annotation.NonNull;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the FROM part of a query, the statement it follows (a select, a count or a delete) and its table.
 */
public class From<TModel> {
    private final Object queryBuilderBase;
    private final Class<TModel> table;

    public From(@NonNull Object queryBuilderBase, @NonNull Class<TModel> table) {
        this.queryBuilderBase = queryBuilderBase;
        this.table = table;
    }

    @NonNull
    public Object getQueryBuilderBase() {
        return queryBuilderBase;
    }

    @NonNull
    public Class<TModel> getTable() {
        return table;
    }
}
