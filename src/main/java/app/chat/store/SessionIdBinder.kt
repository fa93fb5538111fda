/*
 * Binds one session id to slot 0, for statements whose only parameter is that id.
 */
package app.chat.store

import app.cash.sqldelight.db.SqlPreparedStatement

internal class SessionIdBinder(private val sessionId: String) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, sessionId)
    }
}
