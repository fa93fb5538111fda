package queryable;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * a query that names the model table its rows are read into.
 */
public interface TableQuery {

    Class<?> getTable();
}
