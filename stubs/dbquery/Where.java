/*
 * Unlike DBFlow, which quotes each value straight into the query text, this stub collects the
 * values into a list as toSql walks the query and passes them apart from the SQL: the row reads
 * send them as string arguments, and update binds each one by its Java type.
 */
package dbquery;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import dbaccess.DialogDismissTask;
import dbwrapper.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the WHERE part of a select, count, delete or update, with its ORDER BY, LIMIT and OFFSET, and
 * the calls that run it. Values are bound as arguments, never written into the SQL text. Calls
 * without a database run on the writable database of the model's table.
 */
public class Where<T> {
    private final Object statement;
    private final Class<T> table;
    private final ConditionGroup conditions = ConditionGroup.clause();
    private final List<OrderBy> orderBys = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    /** A WHERE on a select, count or delete. */
    public Where(@NonNull From<T> from, @NonNull Condition... conditions) {
        this.statement = from.getQueryBuilderBase();
        this.table = from.getTable();
        this.conditions.andAll(conditions);
    }

    /** A WHERE on an update. */
    public Where(@NonNull SetClause<T> set, @NonNull Condition... conditions) {
        this.statement = set;
        this.table = set.getTable();
        this.conditions.andAll(conditions);
    }

    @NonNull
    public Class<T> getTable() {
        return table;
    }

    @NonNull
    public Where<T> and(@NonNull Condition condition) {
        conditions.and(condition);
        return this;
    }

    @NonNull
    public Where<T> or(@NonNull Condition condition) {
        conditions.or(condition);
        return this;
    }

    @NonNull
    public Where<T> andAll(@NonNull Condition... all) {
        conditions.andAll(all);
        return this;
    }

    @NonNull
    public Where<T> orderBy(@NonNull List<OrderBy> orders) {
        orderBys.addAll(orders);
        return this;
    }

    @NonNull
    public Where<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    @NonNull
    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    @NonNull
    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    /** The SQL text with ? for each value; the values are added to args in the same order. */
    @NonNull
    String toSql(@NonNull List<Object> args) {
        String tableName = adapter().getTableName();
        StringBuilder sql = new StringBuilder();
        if (statement instanceof SetClause) {
            ((SetClause<?>) statement).appendTo(tableName, sql, args);
        } else {
            sql.append(statement).append(" FROM `").append(tableName).append('`');
        }
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendJoined(sql, args);
        }
        if (!orderBys.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < orderBys.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(orderBys.get(i));
            }
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
            if (offset >= 0) {
                sql.append(" OFFSET ").append(offset);
            }
        } else if (offset >= 0) {
            sql.append(" LIMIT -1 OFFSET ").append(offset);
        }
        return sql.toString();
    }

    @NonNull
    private static String[] toSelectionArgs(@NonNull List<Object> args) {
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            Object value = args.get(i);
            if (value instanceof Boolean) {
                selectionArgs[i] = ((Boolean) value) ? "1" : "0";
            } else {
                selectionArgs[i] = String.valueOf(value);
            }
        }
        return selectionArgs;
    }

    @NonNull
    private DialogDismissTask rawQuery(@NonNull SQLiteDatabase db) {
        List<Object> args = new ArrayList<>();
        String sql = toSql(args);
        return new DialogDismissTask(db.rawQuery(sql, toSelectionArgs(args)));
    }

    @NonNull
    private static SQLiteDatabase database(@NonNull DatabaseWrapper wrapper) {
        return wrapper.getDatabase();
    }

    @NonNull
    private SQLiteDatabase writableDatabase() {
        return FlowManager.getWritableDatabaseForTable(table).getDatabase();
    }

    /** The rows read into models, in query order; empty when none match. */
    @NonNull
    public List<T> queryList(@NonNull DatabaseWrapper wrapper) {
        return queryList(database(wrapper));
    }

    @NonNull
    public List<T> queryList() {
        return queryList(writableDatabase());
    }

    @NonNull
    private List<T> queryList(@NonNull SQLiteDatabase db) {
        List<T> result = new ArrayList<>();
        ModelAdapter<T> adapter = adapter();
        try (DialogDismissTask cursor = rawQuery(db)) {
            while (cursor.moveToNext()) {
                T model = adapter.h();
                adapter.g(cursor, model);
                result.add(model);
            }
        }
        return result;
    }

    /** The first row read into a model, or null when none matches. */
    @Nullable
    public T querySingle(@NonNull DatabaseWrapper wrapper) {
        return querySingle(database(wrapper));
    }

    @Nullable
    public T querySingle() {
        return querySingle(writableDatabase());
    }

    @Nullable
    private T querySingle(@NonNull SQLiteDatabase db) {
        int oldLimit = limit;
        // DBFlow's querySingle sets the limit to 1 and leaves it there, so later queries on the
        // same Where stay limited to 1. This stub puts the old limit back in the finally block.
        limit = 1;
        try {
            List<T> rows = queryList(db);
            return rows.isEmpty() ? null : rows.get(0);
        } finally {
            limit = oldLimit;
        }
    }

    /** The number of matching rows. */
    public long count(@NonNull DatabaseWrapper wrapper) {
        return count(database(wrapper));
    }

    public long count() {
        return count(writableDatabase());
    }

    private long count(@NonNull SQLiteDatabase db) {
        if (statement instanceof Select && ((Select) statement).isCountOf()) {
            try (DialogDismissTask cursor = rawQuery(db)) {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
            }
        }
        long count = 0;
        try (DialogDismissTask cursor = rawQuery(db)) {
            while (cursor.moveToNext()) {
                count++;
            }
        }
        return count;
    }

    /** Runs a delete or an update; returns the number of rows it changed. */
    public long update(@NonNull DatabaseWrapper wrapper) {
        return update(database(wrapper));
    }

    public long update() {
        return update(writableDatabase());
    }

    private long update(@NonNull SQLiteDatabase db) {
        if (statement instanceof Select) {
            throw new IllegalStateException("A select does not change rows");
        }
        List<Object> args = new ArrayList<>();
        String sql = toSql(args);
        SQLiteStatement compiled = db.compileStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                Object value = args.get(i);
                int index = i + 1;
                if (value == null) {
                    compiled.bindNull(index);
                } else if (value instanceof Boolean) {
                    compiled.bindLong(index, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    compiled.bindDouble(index, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    compiled.bindLong(index, ((Number) value).longValue());
                } else {
                    compiled.bindString(index, value.toString());
                }
            }
            return compiled.executeUpdateDelete();
        } finally {
            compiled.close();
        }
    }
}
