/*
 * Reads a three-column row (a required String, a nullable String and a nullable Long) and passes
 * the three values to transform. Column 0 throws if it is NULL.
 */
package app.chat.store

import app.cash.sqldelight.db.SqlCursor

internal class TopicRowMapper(private val transform: (String, String?, Long?) -> Any) : (SqlCursor) -> Any {
    override fun invoke(cursor: SqlCursor): Any {
        return transform(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getLong(2)
        )
    }
}
