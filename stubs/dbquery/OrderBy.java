package dbquery;

import androidx.annotation.NonNull;

import dbproperty.SqlProperty;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * one term of an ORDER BY clause; ascending unless {@link #desc} is called.
 */
public class OrderBy {
    private final String columnName;
    private boolean ascending = true;

    private OrderBy(@NonNull String columnName) {
        this.columnName = columnName;
    }

    @NonNull
    public static OrderBy of(@NonNull SqlProperty property) {
        return new OrderBy(property.getColumnName());
    }

    @NonNull
    public OrderBy asc() {
        ascending = true;
        return this;
    }

    @NonNull
    public OrderBy desc() {
        ascending = false;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return '`' + columnName + "` " + (ascending ? "ASC" : "DESC");
    }
}
