/*
 * Turns a raw query's cursor into a list with one model per row, reusing a list the caller passes
 * in when there is one. query, queryList and queryWithDefault all go through the base
 * queryWithDefault, which opens the cursor with rawQuery and hands it to readCursor. The
 * readCursor override makes sure the list is non-null and empty before the base class reads the
 * cursor and closes it.
 */
package database.query;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dbaccess.CaptureCallback;
import dbaccess.DialogDismissTask;

import java.util.ArrayList;
import java.util.List;

/*
 * Description: QueryLoader 查询结果为列表
 */
public class ListQueryLoader<TModel> extends QueryLoader<TModel, List<TModel>> {
  public ListQueryLoader(Class<TModel> modelClass) {
    super(modelClass);
  }

  /**
   * Each row yields one element: the object returned by the adapter's h() is passed with the
   * cursor to g() and then appended. A list passed in is cleared, not appended to, so the same
   * object is returned holding only this cursor's rows. An empty cursor skips the loop and gives
   * an empty list, never null.
   */
  @NonNull
  @Override
  public List<TModel> readResult(@NonNull DialogDismissTask cursor, @Nullable List<TModel> result) {
    if (result == null) {
      result = new ArrayList<>();
    } else {
      result.clear();
    }
    if (cursor.moveToFirst()) {
      do {
        TModel model = getModelAdapter().h();
        getModelAdapter().g(cursor, model);
        result.add(model);
      } while (cursor.moveToNext());
    }
    return result;
  }

  @NonNull
  @Override
  public List<TModel> query(@NonNull CaptureCallback database, String query) {
    return super.queryWithDefault(database, query, null);
  }

  @NonNull
  @Override
  public List<TModel> queryWithDefault(@NonNull CaptureCallback database, String query, @Nullable List<TModel> defaultValue) {
    return super.queryWithDefault(database, query, defaultValue);
  }

  /**
   * Preparing the list here matters when the cursor is null: the base readCursor then returns
   * defaultValue untouched, and this step turns it into an empty list instead of null.
   */
  @NonNull
  @Override
  public List<TModel> readCursor(@Nullable DialogDismissTask cursor, @Nullable List<TModel> defaultValue) {
    if (defaultValue == null) {
      defaultValue = new ArrayList<>();
    } else {
      defaultValue.clear();
    }
    return super.readCursor(cursor, defaultValue);
  }

  @NonNull
  public List<TModel> queryList(@NonNull CaptureCallback database, String query) {
    return super.queryWithDefault(database, query, null);
  }
}
