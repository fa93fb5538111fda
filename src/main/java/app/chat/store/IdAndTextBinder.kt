/*
 * Binds a nullable Long to slot 0 and a nullable String to slot 1 of a prepared statement, for SQL
 * with exactly these two parameters in that order.
 */
package app.chat.store

import app.cash.sqldelight.db.SqlPreparedStatement

internal class IdAndTextBinder(
    private val number: Long?,
    private val text: String?
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindLong(0, number)
        statement.bindString(1, text)
    }
}
