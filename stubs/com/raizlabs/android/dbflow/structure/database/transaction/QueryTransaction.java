package com.raizlabs.android.dbflow.structure.database.transaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import database.query.ListQueryLoader;
import database.query.SingleModelLoader;
import queryable.TableQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * runs a model query on the transaction queue and hands the rows to its callbacks on the main
 * thread. The query must name its table (a TableQuery) so its rows can be read into models.
 * a_2 is the builder, b_2 the plain result callback and c_2 the list callback under the shrunk
 * names some callers use.
 */
public final class QueryTransaction<TResult> {

    public interface b_2<TResult> {
        void onQueryResult(@NonNull QueryTransaction<TResult> transaction, @NonNull List<TResult> result);
    }

    public interface c_2<TResult> {
        void onListQueryResult(QueryTransaction transaction, @NonNull List<TResult> result);
    }

    public interface QueryResultListCallback<TResult> extends c_2<TResult> {
    }

    public interface QueryResultSingleCallback<TResult> {
        void onSingleQueryResult(QueryTransaction transaction, @Nullable TResult result);
    }

    private final com.raizlabs.android.dbflow.sql.b_2 query;
    @Nullable
    private final QueryTransaction.b_2<TResult> resultCallback;
    @Nullable
    private final c_2<TResult> listCallback;
    @Nullable
    private final QueryResultSingleCallback<TResult> singleCallback;

    QueryTransaction(a_2<TResult> builder) {
        this.query = builder.query;
        this.resultCallback = builder.resultCallback;
        this.listCallback = builder.listCallback;
        this.singleCallback = builder.singleCallback;
    }

    public void execute() {
        Transaction.QUEUE.execute(this::executeSync);
    }

    @SuppressWarnings("unchecked")
    public void executeSync() {
        Class<TResult> table = (Class<TResult>) ((TableQuery) query).getTable();
        String sql = query.getQuery();
        if (resultCallback != null || listCallback != null) {
            List<TResult> rows = new ListQueryLoader<>(table).queryDatabase(sql);
            final List<TResult> result = rows != null ? rows : new ArrayList<>();
            Transaction.MAIN.post(() -> {
                if (resultCallback != null) {
                    resultCallback.onQueryResult(this, result);
                }
                if (listCallback != null) {
                    listCallback.onListQueryResult(this, result);
                }
            });
        }
        if (singleCallback != null) {
            final TResult single = new SingleModelLoader<>(table).queryDatabase(sql);
            Transaction.MAIN.post(() -> singleCallback.onSingleQueryResult(this, single));
        }
    }

    /** The builder: b sets the result callback, c the list callback, d the single-row callback, a builds. */
    public static final class a_2<TResult> {
        final com.raizlabs.android.dbflow.sql.b_2 query;
        QueryTransaction.b_2<TResult> resultCallback;
        c_2<TResult> listCallback;
        QueryResultSingleCallback<TResult> singleCallback;

        public a_2(@NonNull com.raizlabs.android.dbflow.sql.b_2 query) {
            this.query = query;
        }

        @NonNull
        public a_2<TResult> b(@Nullable QueryTransaction.b_2<TResult> callback) {
            this.resultCallback = callback;
            return this;
        }

        @NonNull
        public a_2<TResult> c(@Nullable c_2<TResult> callback) {
            this.listCallback = callback;
            return this;
        }

        @NonNull
        public a_2<TResult> d(@Nullable QueryResultSingleCallback<TResult> callback) {
            this.singleCallback = callback;
            return this;
        }

        @NonNull
        public QueryTransaction<TResult> a() {
            return new QueryTransaction<>(this);
        }
    }
}
