/*
 * Puts sessionId at slot 0, reqId at slot 1 and value at slot 2, and needs a statement with
 * exactly three string parameters in that order.
 */
package app.chat.store

import app.cash.sqldelight.db.SqlPreparedStatement

internal class ThreeStringBinderAlt(
    private val sessionId: String,
    private val reqId: String,
    private val value: String
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, sessionId)
        statement.bindString(1, reqId)
        statement.bindString(2, value)
    }
}
