/*
 * Returns column 0 of the row as a String, and the !! throws when it is NULL.
 */
package app.chat.store

import app.cash.sqldelight.db.SqlCursor

internal class FirstStringMapper : (SqlCursor) -> String {
    override fun invoke(cursor: SqlCursor): String {
        return cursor.getString(0)!!
    }
}
