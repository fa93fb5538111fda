package dbproperty;

import androidx.annotation.NonNull;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * a column that a SELECT can name (DBFlow's IProperty).
 */
public interface SqlProperty {

    /** The column name as it is written in SQL. */
    @NonNull
    String getColumnName();
}
