/*
 * Reads and writes rows of the chat_message table through an SqlDriver, with one Kotlin method per
 * SQL statement. Each write method runs one statement with positional bindings. It then calls
 * notifyQueries with the chat_message and chat_request table names, so listeners registered on
 * either table are told to re-run. The only read, getRequestMessages, returns a Query that binds
 * the session and request ids each time it executes and attaches its listeners to chat_message, so
 * any write here triggers it again. Transaction support comes from TransacterImpl.
 */
package app.chat.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class ChatMessageQueries(driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * Removes every message of one request in one session, and both ids must match. The same
     * numeric id goes to execute and notifyQueries, and it must belong to this SQL text only,
     * because the driver may cache the prepared statement under it.
     */
    fun deleteMessage(session_id: String, req_id: String) {
        driver.execute(-1573351772, """DELETE FROM chat_message WHERE session_id = ? AND req_id = ?""", 2) {
            bindString(0, session_id)
            bindString(1, req_id)
        }
        notifyQueries(-1573351772) { emit ->
            emit("chat_message")
            emit("chat_request")
        }
    }

    /**
     * Keeps only the listed requests of a session and deletes all its other messages. Slot 0 holds
     * session_id, so request ids bind from slot 1. For req_id = [a, b] the SQL ends NOT IN (?, ?)
     * and three values are bound: session at 0, a at 1, b at 2.
     */
    fun deleteMessagesExcept(session_id: String, req_id: Collection<String>) {
        val reqIdIndexes = createArguments(req_id.size)
        // The identifier is null because the SQL text changes with the list size, so no single
        // cached statement could serve every call.
        driver.execute(null, """DELETE FROM chat_message WHERE session_id = ? AND req_id NOT IN $reqIdIndexes""", 1 + req_id.size) {
            bindString(0, session_id)
            req_id.forEachIndexed { index, req_id_ ->
                bindString(index + 1, req_id_)
            }
        }
        notifyQueries(-1753992508) { emit ->
            emit("chat_message")
            emit("chat_request")
        }
    }

    /**
     * Deletes every message in the session, whatever its request or type.
     */
    fun deleteSessionMessages(session_id: String) {
        driver.execute(-658159970, """DELETE FROM chat_message WHERE session_id = ?""", 1) {
            bindString(0, session_id)
        }
        notifyQueries(-658159970) { emit ->
            emit("chat_message")
            emit("chat_request")
        }
    }

    /**
     * The narrowest delete: only rows matching session, request and the given type are removed, so
     * other types of the same request stay in place.
     */
    fun deleteMessageByType(session_id: String, req_id: String, type: Long) {
        driver.execute(-739276750, """DELETE FROM chat_message WHERE session_id = ? AND req_id = ? AND type = ?""", 3) {
            bindString(0, session_id)
            bindString(1, req_id)
            bindLong(2, type)
        }
        notifyQueries(-739276750) { emit ->
            emit("chat_message")
            emit("chat_request")
        }
    }

    /**
     * Column indices 0 to 13 follow the SELECT list in GetRequestMessagesQuery, not the INSERT
     * order. The first five columns are read with !! and throw if a row holds NULL there, while
     * the rest pass through as nullable.
     */
    fun <T : Any> getRequestMessages(
        session_id: String,
        req_id: String,
        mapper: (
            session_id: String,
            req_id: String,
            type: Long,
            m_index: Long,
            msg_id_type: String,
            action: String?,
            meta_data: String?,
            mime_type: String?,
            content: String?,
            role: String?,
            status: String?,
            scene: String?,
            meta_data_sum: String?,
            content_sum: String?,
        ) -> T
    ): Query<T> = GetRequestMessagesQuery(session_id, req_id) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!,
            cursor.getLong(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13)
        )
    }

    /**
     * Maps each row straight into a ChatMessage, with fields in SELECT order.
     */
    fun getRequestMessages(session_id: String, req_id: String): Query<ChatMessage> = getRequestMessages(
        session_id,
        req_id
    ) { session_id_, req_id_, type, m_index, msg_id_type, action, meta_data, mime_type, content, role, status, scene, meta_data_sum, content_sum ->
        ChatMessage(
            session_id_,
            req_id_,
            type,
            m_index,
            msg_id_type,
            action,
            meta_data,
            mime_type,
            content,
            role,
            status,
            scene,
            meta_data_sum,
            content_sum
        )
    }

    /**
     * Inserts one message row. The parameter order differs from the column list: contentArg goes
     * to content at slot 6 and metaData to meta_data at slot 7, so changing either list means
     * changing the bind calls to match.
     */
    fun insertMessage(
        session_id: String,
        req_id: String,
        msg_id_type: String,
        type: Long,
        mIndex: Long,
        action: String?,
        contentArg: String?,
        metaData: String?,
        mimeType: String?,
        role: String?,
        scene: String?,
        status: String?,
        metaDataSum: String?,
        contentSum: String?
    ) {
        // With INSERT OR IGNORE, SQLite skips a row that would break a uniqueness or primary-key
        // constraint instead of raising an error, and notifyQueries below still runs. trimMargin
        // strips the leading bars from the SQL text.
        driver.execute(1802755506, """INSERT OR IGNORE INTO chat_message (
            |    session_id,
            |    req_id,
            |    msg_id_type,
            |    type,
            |    m_index,
            |    action,
            |    content,
            |    meta_data,
            |    mime_type,
            |    role,
            |    scene,
            |    status,
            |    meta_data_sum ,
            |    content_sum
            |) VALUES (
            |    ?,
            |    ?,
            |    ?,
            |    ?,
            |    ?,
            |    ?,
            |    ?,
            |    ?,
            |    ?,
            |    ?,
            |    ?,
            |    ?,
            |    ?,
            |    ?
            |)""".trimMargin(), 14) {
            bindString(0, session_id)
            bindString(1, req_id)
            bindString(2, msg_id_type)
            bindLong(3, type)
            bindLong(4, mIndex)
            bindString(5, action)
            bindString(6, contentArg)
            bindString(7, metaData)
            bindString(8, mimeType)
            bindString(9, role)
            bindString(10, scene)
            bindString(11, status)
            bindString(12, metaDataSum)
            bindString(13, contentSum)
        }
        notifyQueries(1802755506) { emit ->
            emit("chat_message")
            emit("chat_request")
        }
    }

    /**
     * Query for one request's messages. It holds the session and request ids, so every execution,
     * including re-runs after a notification, binds the same values.
     */
    private inner class GetRequestMessagesQuery<out T : Any>(
        val session_id: String,
        val req_id: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Listeners attach to chat_message only, so a notification naming just chat_request does
         * not reach this query.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("chat_message", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("chat_message", listener = listener)
        }

        /**
         * Runs the SELECT with its two bound parameters and hands the cursor to the mapper passed
         * to execute.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1080110902, """SELECT chat_message.session_id, chat_message.req_id, chat_message.type, chat_message.m_index, chat_message.msg_id_type, chat_message.action, chat_message.meta_data, chat_message.mime_type, chat_message.content, chat_message.role, chat_message.status, chat_message.scene, chat_message.meta_data_sum, chat_message.content_sum FROM chat_message WHERE session_id = ? AND req_id = ?""", mapper, 2) {
            bindString(0, session_id)
            bindString(1, req_id)
        }

        /**
         * Label naming the source file and statement, shown when the query is printed.
         */
        override fun toString(): String = "ChatMessage.sq:get_request_messages"
    }
}
