// Stand-in for app.cash.sqldelight:android-driver (AndroidSqliteDriver), whose AAR the registry does not serve here: a small SqlDriver over Android's SQLiteDatabase / SQLiteOpenHelper.
package app.cash.sqldelight.driver.android

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteProgram
import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema

/**
 * Unlike the library's driver, which is built over the androidx SupportSQLiteOpenHelper and also
 * takes an open-helper factory, a callback and a statement cache size, this one runs directly on
 * the platform SQLiteOpenHelper, with the schema as its only create and upgrade hook.
 */
class AndroidSqliteDriver(
  schema: SqlSchema<QueryResult.Value<Unit>>,
  context: Context,
  name: String? = null,
) : SqlDriver {

  // Set while the open helper runs onCreate/onUpgrade, so the schema works on the database being opened.
  private var openingDatabase: SQLiteDatabase? = null

  private val openHelper: SQLiteOpenHelper =
    object : SQLiteOpenHelper(context, name, null, schema.version.toInt()) {
      override fun onCreate(db: SQLiteDatabase) {
        openingDatabase = db
        try {
          schema.create(this@AndroidSqliteDriver)
        } finally {
          openingDatabase = null
        }
      }

      override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        openingDatabase = db
        try {
          schema.migrate(this@AndroidSqliteDriver, oldVersion.toLong(), newVersion.toLong())
        } finally {
          openingDatabase = null
        }
      }
    }

  private val database: SQLiteDatabase
    get() = openingDatabase ?: openHelper.writableDatabase

  private val transactions = ThreadLocal<Transaction?>()
  private val listeners = linkedMapOf<String, MutableSet<Query.Listener>>()

  override fun newTransaction(): QueryResult<Transacter.Transaction> {
    val enclosing = transactions.get()
    val transaction = Transaction(enclosing)
    transactions.set(transaction)
    if (enclosing == null) {
      database.beginTransactionNonExclusive()
    }
    return QueryResult.Value(transaction)
  }

  override fun currentTransaction(): Transacter.Transaction? = transactions.get()

  inner class Transaction(
    override val enclosingTransaction: Transacter.Transaction?,
  ) : Transacter.Transaction() {
    override fun endTransaction(successful: Boolean): QueryResult<Unit> {
      if (enclosingTransaction == null) {
        if (successful) {
          database.setTransactionSuccessful()
        }
        database.endTransaction()
      }
      transactions.set(enclosingTransaction as Transaction?)
      return QueryResult.Unit
    }
  }

  /**
   * The identifier is ignored here. Each call compiles a new statement and closes it, whereas the
   * library keeps compiled statements in a cache keyed by identifier and reuses them.
   */
  override fun execute(
    identifier: Int?,
    sql: String,
    parameters: Int,
    binders: (SqlPreparedStatement.() -> Unit)?,
  ): QueryResult<Long> {
    val statement = database.compileStatement(sql)
    try {
      if (binders != null) {
        ProgramBinder(statement).binders()
      }
      return QueryResult.Value(statement.executeUpdateDelete().toLong())
    } finally {
      statement.close()
    }
  }

  override fun <R> executeQuery(
    identifier: Int?,
    sql: String,
    mapper: (SqlCursor) -> QueryResult<R>,
    parameters: Int,
    binders: (SqlPreparedStatement.() -> Unit)?,
  ): QueryResult<R> {
    val args = arrayOfNulls<Any?>(parameters)
    if (binders != null) {
      ArgsBinder(args).binders()
    }
    val cursor = database.rawQueryWithFactory(
      { _, masterQuery, editTable, query ->
        args.forEachIndexed { index, value -> bindTo(query, index + 1, value) }
        android.database.sqlite.SQLiteCursor(masterQuery, editTable, query)
      },
      sql,
      null,
      null,
    )
    return cursor.use { QueryResult.Value(mapper(CursorAdapter(it)).value) }
  }

  override fun addListener(vararg queryKeys: String, listener: Query.Listener) {
    synchronized(listeners) {
      queryKeys.forEach { listeners.getOrPut(it) { linkedSetOf() }.add(listener) }
    }
  }

  override fun removeListener(vararg queryKeys: String, listener: Query.Listener) {
    synchronized(listeners) {
      queryKeys.forEach { listeners[it]?.remove(listener) }
    }
  }

  override fun notifyListeners(vararg queryKeys: String) {
    val toNotify = linkedSetOf<Query.Listener>()
    synchronized(listeners) {
      queryKeys.forEach { listeners[it]?.let(toNotify::addAll) }
    }
    toNotify.forEach(Query.Listener::queryResultsChanged)
  }

  override fun close() {
    openHelper.close()
  }

  private class ProgramBinder(private val program: SQLiteProgram) : SqlPreparedStatement {
    override fun bindBytes(index: Int, bytes: ByteArray?) = bindTo(program, index + 1, bytes)
    override fun bindLong(index: Int, long: Long?) = bindTo(program, index + 1, long)
    override fun bindDouble(index: Int, double: Double?) = bindTo(program, index + 1, double)
    override fun bindString(index: Int, string: String?) = bindTo(program, index + 1, string)
    override fun bindBoolean(index: Int, boolean: Boolean?) =
      bindTo(program, index + 1, boolean?.let { if (it) 1L else 0L })
  }

  private class ArgsBinder(private val args: Array<Any?>) : SqlPreparedStatement {
    override fun bindBytes(index: Int, bytes: ByteArray?) { args[index] = bytes }
    override fun bindLong(index: Int, long: Long?) { args[index] = long }
    override fun bindDouble(index: Int, double: Double?) { args[index] = double }
    override fun bindString(index: Int, string: String?) { args[index] = string }
    override fun bindBoolean(index: Int, boolean: Boolean?) {
      args[index] = boolean?.let { if (it) 1L else 0L }
    }
  }

  private class CursorAdapter(private val cursor: Cursor) : SqlCursor {
    override fun next(): QueryResult<Boolean> = QueryResult.Value(cursor.moveToNext())
    override fun getString(index: Int): String? = if (cursor.isNull(index)) null else cursor.getString(index)
    override fun getLong(index: Int): Long? = if (cursor.isNull(index)) null else cursor.getLong(index)
    override fun getBytes(index: Int): ByteArray? = if (cursor.isNull(index)) null else cursor.getBlob(index)
    override fun getDouble(index: Int): Double? = if (cursor.isNull(index)) null else cursor.getDouble(index)
    override fun getBoolean(index: Int): Boolean? = if (cursor.isNull(index)) null else cursor.getLong(index) == 1L
  }
}

private fun bindTo(program: SQLiteProgram, index: Int, value: Any?) {
  when (value) {
    null -> program.bindNull(index)
    is ByteArray -> program.bindBlob(index, value)
    is Long -> program.bindLong(index, value)
    is Double -> program.bindDouble(index, value)
    is String -> program.bindString(index, value)
    else -> program.bindString(index, value.toString())
  }
}
