/*
 * Maps a cursor row to its first column as a String and throws if it is NULL.
 */
package app.chat.store

import app.cash.sqldelight.db.SqlCursor

internal class FirstStringCursorMapper : (SqlCursor) -> String {
    override fun invoke(cursor: SqlCursor): String {
        return cursor.getString(0)!!
    }
}
