/*
 * Reads only the first row of a query into one model, filling the caller's object when one is
 * supplied and otherwise using the object returned by the adapter's h().
 */
package database.query;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dbaccess.DialogDismissTask;

/*
 * Description: QueryLoader 查询结果为单个Model
 */
public class SingleModelLoader<TModel> extends QueryLoader<TModel, TModel> {
  public SingleModelLoader(Class<TModel> table) {
    super(table);
  }

  @Override
  public TModel readResult(@NonNull DialogDismissTask cursor, @Nullable TModel result) {
    // With no rows, result comes back unchanged, so null in gives null out. Rows after the first
    // are ignored.
    if (cursor.moveToFirst()) {
      if (result == null) {
        result = getModelAdapter().h();
      }
      getModelAdapter().g(cursor, result);
    }
    return result;
  }
}
