package dbquery;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.language.From;

import dbproperty.SqlProperty;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the statement starters of DBFlow's SQLite class.
 */
public final class SqlFactory {

    /** The DELETE statement that a delete From is built on. */
    static final class Delete {
        @NonNull
        @Override
        public String toString() {
            return "DELETE";
        }
    }

    private SqlFactory() {
    }

    /** SELECT COUNT(*), to be followed by a From. */
    @NonNull
    public static Select selectCountOf() {
        return new Select(true, new SqlProperty[0]);
    }

    /** DELETE FROM the table of modelClass; a Where on it deletes the rows it matches. */
    @NonNull
    public static <T> From<T> delete(@NonNull Class<T> modelClass) {
        return new From<>(new Delete(), modelClass);
    }
}
