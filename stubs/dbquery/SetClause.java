package dbquery;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * UPDATE table SET col = ?, ...; a Where on it limits the rows that are updated.
 */
public class SetClause<T> {
    private final Class<T> table;
    private final TypedCondition<?>[] assignments;

    SetClause(@NonNull Class<T> table, @NonNull TypedCondition<?>[] assignments) {
        this.table = table;
        this.assignments = assignments;
    }

    @NonNull
    public Class<T> getTable() {
        return table;
    }

    void appendTo(@NonNull String tableName, @NonNull StringBuilder sql, @NonNull List<Object> args) {
        sql.append("UPDATE `").append(tableName).append("` SET ");
        for (int i = 0; i < assignments.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            assignments[i].appendAssignment(sql, args);
        }
    }
}
