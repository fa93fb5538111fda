/*
 * Fluent builder that stores optional success and error callbacks. On execute it wraps the
 * queryable in a new QueryTransaction and passes it to the inherited d method. Setters must be
 * called before execute, because each execute builds its transaction from the callbacks held at
 * that moment.
 */
package database.query;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import queryable.TableQuery;

public class TransactionQueryBuilder<TModel> extends com.raizlabs.android.dbflow.sql.a_2<TransactionQueryBuilder<TModel>> {
  private final ModelQueryable<TModel> database;
  private QueryTransaction.b_2<TModel> successCallback;
  private QueryTransaction.c_2<TModel> errorCallback;

  public TransactionQueryBuilder(@NonNull ModelQueryable<TModel> database) {
    // The queryable must also be a TableQuery, whose table is passed to the superclass; anything
    // else throws ClassCastException here.
    super(((TableQuery) database).getTable());
    this.database = database;
  }

  /**
   * Builds a {@link QueryTransaction} with the registered callbacks and executes it.
   */
  public void execute() {
    // Callbacks that were never set are handed to the transaction builder as null.
    QueryTransaction.a_2 querytransaction_builder = new QueryTransaction.a_2(database);
    querytransaction_builder.b(successCallback);
    querytransaction_builder.c(errorCallback);
    d(querytransaction_builder.a());
  }

  /**
   * @return This builder.
   */
  public TransactionQueryBuilder<TModel> setSuccessCallback(@NonNull QueryTransaction.b_2<TModel> successCallback) {
    this.successCallback = successCallback;
    return this;
  }

  /**
   * @return This builder.
   */
  public TransactionQueryBuilder<TModel> setErrorCallback(@NonNull QueryTransaction.c_2<TModel> errorCallback) {
    this.errorCallback = errorCallback;
    return this;
  }
}
