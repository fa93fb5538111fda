/*
 * Base for loaders that run a raw SQL string and turn the resulting cursor into a TReturn.
 * queryDatabase finds a database from the model class, query and queryWithDefault get a cursor
 * through rawQuery, and readCursor gives a non-null cursor to the subclass's readResult. The
 * adapter and the database definition are looked up on first use and kept in fields, with no
 * synchronization, so concurrent first calls may each do the lookup.
 */
package database.query;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.config.FlowManager;

import dbaccess.AiFullscreenDetectedResult;
import dbaccess.CaptureCallback;
import dbaccess.DialogDismissTask;

public abstract class QueryLoader<TModel, TReturn> {
  private final Class<TModel> modelClass;
  private com.raizlabs.android.dbflow.config.c_2 databaseDefinition;
  private com.raizlabs.android.dbflow.structure.a_2<TModel> modelAdapter;

  public QueryLoader(@NonNull Class<TModel> modelClass) {
    this.modelClass = modelClass;
  }

  @NonNull
  public com.raizlabs.android.dbflow.structure.a_2<TModel> getModelAdapter() {
    if (modelAdapter == null) {
      modelAdapter = FlowManager.g(modelClass);
    }
    return modelAdapter;
  }

  @Nullable
  public TReturn query(@NonNull CaptureCallback database, @NonNull String query) {
    return queryWithDefault(database, query, null);
  }

  @Nullable
  public TReturn queryWithDefault(@NonNull CaptureCallback database, @NonNull String query, @Nullable TReturn defaultValue) {
    // The database argument must really be an AiFullscreenDetectedResult, or this cast throws
    // ClassCastException. rawQuery gets null selection arguments, so the query string must already
    // contain every value.
    AiFullscreenDetectedResult capturecallback = (AiFullscreenDetectedResult) database;
    return readCursor(capturecallback.rawQuery(query, null), defaultValue);
  }

  @Nullable
  public TReturn readCursor(@Nullable DialogDismissTask cursor, @Nullable TReturn defaultValue) {
    // A null cursor returns defaultValue as given and never calls readResult. The finally block
    // closes the cursor even when readResult throws.
    if (cursor != null) {
      try {
        return readResult(cursor, defaultValue);
      } finally {
        cursor.close();
      }
    }
    return defaultValue;
  }

  @Nullable
  public TReturn queryDatabase(@NonNull String query) {
    if (databaseDefinition == null) {
      databaseDefinition = FlowManager.f(modelClass);
    }
    CaptureCallback database = databaseDefinition.o();
    return query(database, query);
  }

  @Nullable
  public abstract TReturn readResult(@NonNull DialogDismissTask cursor, @Nullable TReturn result);
}
