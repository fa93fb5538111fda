package com.raizlabs.android.dbflow.sql.language;

import androidx.annotation.NonNull;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the FROM part of a query under the shrunk name some callers use.
 */
public class a_2<TModel> extends From<TModel> {
    public a_2(@NonNull Object queryBuilderBase, @NonNull Class<TModel> table) {
        super(queryBuilderBase, table);
    }
}
