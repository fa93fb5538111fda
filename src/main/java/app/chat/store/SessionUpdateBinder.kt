/*
 * Binds eight values to slots 0 to 7 of a prepared statement: seven strings in constructor order,
 * then updateTimestamp as a Long at slot 7. The statement's placeholders must appear in that same
 * order, and none of the values here can be null.
 */
package app.chat.store

import app.cash.sqldelight.db.SqlPreparedStatement

internal class SessionUpdateBinder(
    private val sessionId: String,
    private val reqId: String,
    private val responseStatus: String,
    private val msgIdType: String,
    private val content: String,
    private val role: String,
    private val status: String,
    private val updateTimestamp: Long
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, sessionId)
        statement.bindString(1, reqId)
        statement.bindString(2, responseStatus)
        statement.bindString(3, msgIdType)
        statement.bindString(4, content)
        statement.bindString(5, role)
        statement.bindString(6, status)
        statement.bindLong(7, updateTimestamp)
    }
}
