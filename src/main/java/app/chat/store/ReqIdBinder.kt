/*
 * Binds the request id to parameter slot 0 of a prepared statement.
 */
package app.chat.store

import app.cash.sqldelight.db.SqlPreparedStatement

internal class ReqIdBinder(private val reqId: String) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, reqId)
    }
}
