/*
 * Generic marker interface that adds no members to the interface it extends.
 */
package database.query;

public interface ModelQueryable<TModel> extends com.raizlabs.android.dbflow.sql.b_2 {
}
