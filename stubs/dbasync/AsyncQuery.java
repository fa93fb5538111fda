package dbasync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import dbquery.Where;
import dbtransaction.TransactionTask;

import java.util.List;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * runs a query on the transaction queue of its table's database (DBFlow's AsyncQuery) and hands
 * the rows to the list and single-row callbacks on the main thread. A failing query goes to the
 * error callback; the result callbacks are then not called. The callbacks get no transaction
 * object (null): the query is run as a plain transaction.
 */
public class AsyncQuery<T> {
    private final Where<T> where;
    @Nullable
    private QueryTransaction.QueryResultListCallback<T> listCallback;
    @Nullable
    private QueryTransaction.QueryResultSingleCallback<T> singleCallback;
    @Nullable
    private Transaction.Error errorCallback;

    public AsyncQuery(@NonNull Where<T> where) {
        this.where = where;
    }

    @NonNull
    public AsyncQuery<T> queryList(@Nullable QueryTransaction.QueryResultListCallback<T> callback) {
        this.listCallback = callback;
        return this;
    }

    @NonNull
    public AsyncQuery<T> querySingle(@Nullable QueryTransaction.QueryResultSingleCallback<T> callback) {
        this.singleCallback = callback;
        return this;
    }

    @NonNull
    public AsyncQuery<T> error(@Nullable Transaction.Error callback) {
        this.errorCallback = callback;
        return this;
    }

    public void execute() {
        final QueryTransaction.QueryResultListCallback<T> list = listCallback;
        final QueryTransaction.QueryResultSingleCallback<T> single = singleCallback;
        final Object[] results = new Object[2];
        TransactionTask task = wrapper -> {
            if (list != null) {
                results[0] = where.queryList(wrapper);
            }
            if (single != null) {
                results[1] = where.querySingle(wrapper);
            }
        };
        new Transaction.Builder(task, FlowManager.getDatabaseForTable(where.getTable()))
                .success(transaction -> {
                    if (list != null) {
                        @SuppressWarnings("unchecked")
                        List<T> rows = (List<T>) results[0];
                        list.onListQueryResult(null, rows);
                    }
                    if (single != null) {
                        @SuppressWarnings("unchecked")
                        T row = (T) results[1];
                        single.onSingleQueryResult(null, row);
                    }
                })
                .error(errorCallback)
                .execute();
    }
}
