package dbquery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * a comparison of one column (DBFlow's Operator), such as id = ?, or a test without a value, such
 * as guid IS NULL. In an UPDATE's SET part a column = value condition is the assignment.
 */
public class TypedCondition<T> extends Condition {
    private final String columnName;
    private final String operation;
    private final boolean hasValue;
    @Nullable
    private final Object value;

    /** A comparison with a value to bind. */
    public TypedCondition(@NonNull String columnName, @NonNull String operation, @Nullable Object value) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
        this.hasValue = true;
    }

    /** A test without a value (IS NULL, IS NOT NULL). */
    public TypedCondition(@NonNull String columnName, @NonNull String operation) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = null;
        this.hasValue = false;
    }

    @NonNull
    public String getColumnName() {
        return columnName;
    }

    @Nullable
    public Object getValue() {
        return value;
    }

    @Override
    public void appendTo(@NonNull StringBuilder sql, @NonNull List<Object> args) {
        sql.append('`').append(columnName).append("` ").append(operation);
        if (hasValue) {
            sql.append(" ?");
            args.add(value);
        }
    }

    /** column = ? as the assignment of a SET part; the value is bound even when null. */
    void appendAssignment(@NonNull StringBuilder sql, @NonNull List<Object> args) {
        sql.append('`').append(columnName).append("` = ?");
        args.add(value);
    }
}
