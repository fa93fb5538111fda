/*
 * Passes all 27 columns of a cursor row, in index order, to the supplied function and returns its
 * result, so an instance can act directly as a query's row mapper.
 */
package app.chat.store

import app.cash.sqldelight.db.SqlCursor

internal class ChatMessageRowMapperV2(
    private val mapper: (
        String, Long?, String?, String?, String?, String?, String?, Long?, String?, String?, String?, String?,
        String?, Long?, Long?, Long?, Long?, Long?, Long?, Long?, String?, String?, Long?, Long?, String?,
        String?, String?
    ) -> Any
) : (SqlCursor) -> Any {
    /**
     * Index 0 must hold a non-NULL string or !! throws. Indices 1, 7, 13 to 19, 22 and 23 are
     * fetched as Long and all the rest as String, which fixes the column types the query has to
     * produce.
     */
    override fun invoke(cursor: SqlCursor): Any {
        return mapper(
            cursor.getString(0)!!,
            cursor.getLong(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getLong(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getLong(13),
            cursor.getLong(14),
            cursor.getLong(15),
            cursor.getLong(16),
            cursor.getLong(17),
            cursor.getLong(18),
            cursor.getLong(19),
            cursor.getString(20),
            cursor.getString(21),
            cursor.getLong(22),
            cursor.getLong(23),
            cursor.getString(24),
            cursor.getString(25),
            cursor.getString(26)
        )
    }
}
