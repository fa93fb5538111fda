package dbproperty;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dbquery.TypedCondition;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * one column of a model table, the start of the conditions on it. Values are never written into
 * the SQL text; each condition carries its value as a bound argument.
 */
public class Property<T> implements SqlProperty {
    private final Class<?> table;
    private final String columnName;

    public Property(@NonNull Class<?> table, @NonNull String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    @NonNull
    public Class<?> getTable() {
        return table;
    }

    @NonNull
    @Override
    public String getColumnName() {
        return columnName;
    }

    /** column = value; a null value gives column IS NULL. */
    @NonNull
    public TypedCondition<T> eq(@Nullable T value) {
        return value == null ? isNull() : new TypedCondition<>(columnName, "=", value);
    }

    /** The same as {@link #eq}. */
    @NonNull
    public TypedCondition<T> is(@Nullable T value) {
        return eq(value);
    }

    /** column != value; a null value gives column IS NOT NULL. */
    @NonNull
    public TypedCondition<T> notEq(@Nullable T value) {
        return value == null ? isNotNull() : new TypedCondition<>(columnName, "!=", value);
    }

    /** The same as {@link #notEq}. */
    @NonNull
    public TypedCondition<T> isNot(@Nullable T value) {
        return notEq(value);
    }

    @NonNull
    public TypedCondition<T> like(@NonNull String pattern) {
        return new TypedCondition<>(columnName, "LIKE", pattern);
    }

    @NonNull
    public TypedCondition<T> notLike(@NonNull String pattern) {
        return new TypedCondition<>(columnName, "NOT LIKE", pattern);
    }

    @NonNull
    public TypedCondition<T> lessThan(@NonNull T value) {
        return new TypedCondition<>(columnName, "<", value);
    }

    @NonNull
    public TypedCondition<T> greaterThan(@NonNull T value) {
        return new TypedCondition<>(columnName, ">", value);
    }

    @NonNull
    public TypedCondition<T> isNull() {
        return new TypedCondition<>(columnName, "IS NULL");
    }

    @NonNull
    public TypedCondition<T> isNotNull() {
        return new TypedCondition<>(columnName, "IS NOT NULL");
    }

    @NonNull
    @Override
    public String toString() {
        return columnName;
    }
}
