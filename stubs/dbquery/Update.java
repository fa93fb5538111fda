package dbquery;

import androidx.annotation.NonNull;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the UPDATE statement of one model table.
 */
public class Update<T> {
    private final Class<T> table;

    public Update(@NonNull Class<T> table) {
        this.table = table;
    }

    @NonNull
    public Class<T> getTable() {
        return table;
    }

    /** The SET part: each condition column = value becomes an assignment. */
    @NonNull
    public SetClause<T> set(@NonNull TypedCondition<?>... assignments) {
        return new SetClause<>(table, assignments);
    }
}
