package app.chat.store

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * The statements on the chat_session table (and on chat_topic, the topics a session holds) of the chat database, run through the database's one
 * SqlDriver; TransacterImpl lets callers group them in a transaction. The database makes one per
 * instance and hands it out as is.
 */
class ChatSessionQueries(driver: SqlDriver) : TransacterImpl(driver) {

    /** The row of [session_id], or null when there is none. */
    fun selectSession(session_id: String): SessionRecord? =
        selectRecords("SELECT $COLUMNS FROM chat_session WHERE session_id = ?", 1) {
            bindString(0, session_id)
        }.firstOrNull()

    /** The row of [session_id] under [biz_id], or null when there is none. */
    fun selectBizSession(biz_id: String, session_id: String): SessionRecord? =
        selectRecords("SELECT $COLUMNS FROM chat_session WHERE biz_id = ? AND session_id = ?", 2) {
            bindString(0, biz_id)
            bindString(1, session_id)
        }.firstOrNull()

    /**
     * Up to [limit] sessions of [uid] in [biz_id] (and of [agent_id] when it is not null), newest
     * position first; a non-empty [pos] returns only the sessions positioned before it.
     */
    fun selectSessions(biz_id: String, agent_id: String?, uid: String, pos: String, limit: Long): List<SessionRecord> =
        selectRecords(
            "SELECT $COLUMNS FROM chat_session WHERE biz_id = ? AND (? IS NULL OR agent_id = ?) AND uid = ? " +
                "AND (? = '' OR pos < ?) ORDER BY pos DESC LIMIT ?", 7
        ) {
            bindString(0, biz_id)
            bindString(1, agent_id)
            bindString(2, agent_id)
            bindString(3, uid)
            bindString(4, pos)
            bindString(5, pos)
            bindLong(6, limit)
        }

    /**
     * Like [selectSessions], over every biz of [biz_ids] and leaving out the sessions of
     * [exclude_ids]; a null [pos] is the same as an empty one.
     */
    fun selectSessionsOfBizs(uid: String, pos: String?, limit: Long, biz_ids: Collection<String>, exclude_ids: Collection<String>): List<SessionRecord> {
        if (biz_ids.isEmpty()) return emptyList()
        val cursor = pos ?: ""
        val excludeClause = if (exclude_ids.isEmpty()) "" else " AND session_id NOT IN ${createArguments(exclude_ids.size)}"
        return selectRecords(
            "SELECT $COLUMNS FROM chat_session WHERE uid = ? AND biz_id IN ${createArguments(biz_ids.size)}$excludeClause " +
                "AND (? = '' OR pos < ?) ORDER BY pos DESC LIMIT ?", 4 + biz_ids.size + exclude_ids.size
        ) {
            var index = 0
            bindString(index++, uid)
            biz_ids.forEach { bindString(index++, it) }
            exclude_ids.forEach { bindString(index++, it) }
            bindString(index++, cursor)
            bindString(index++, cursor)
            bindLong(index, limit)
        }
    }

    /** Every stored session id (the sessions whose earlier QAs may still be trimmed). */
    fun selectPendingIds(): List<String> {
        return driver.executeQuery(null, "SELECT session_id FROM chat_session", { cursor ->
            val ids = ArrayList<String>()
            while (cursor.next().value) {
                ids.add(cursor.getString(0)!!)
            }
            QueryResult.Value(ids)
        }, 0).value
    }

    fun selectReadTimestamp(session_id: String): SessionReadTimestamp? {
        return driver.executeQuery(null, "SELECT read_at FROM chat_session WHERE session_id = ?", { cursor ->
            QueryResult.Value(if (cursor.next().value) SessionReadTimestamp(cursor.getLong(0)) else null)
        }, 1) {
            bindString(0, session_id)
        }.value
    }

    fun selectQaInitState(session_id: String): SessionQaInitState? {
        return driver.executeQuery(null, "SELECT has_init_request FROM chat_session WHERE session_id = ?", { cursor ->
            QueryResult.Value(if (cursor.next().value) SessionQaInitState(cursor.getLong(0)) else null)
        }, 1) {
            bindString(0, session_id)
        }.value
    }

    /** Writes [record] as the row of its session, replacing the row stored before. */
    fun insertSession(record: SessionRecord) {
        driver.execute(null, "INSERT OR REPLACE INTO chat_session ($COLUMNS) VALUES ${createArguments(COLUMN_COUNT)}", COLUMN_COUNT) {
            bindString(0, record.sessionId)
            bindLong(1, record.id)
            bindString(2, record.uid)
            bindString(3, record.bizId)
            bindString(4, record.userType)
            bindString(5, record.agentId)
            bindString(6, record.title)
            bindLong(7, record.haveMoreRecord)
            bindString(8, record.channel)
            bindString(9, record.tag)
            bindString(10, record.servicePos)
            bindString(11, record.updateTime)
            bindString(12, record.createTime)
            bindLong(13, record.updateTimestamp)
            bindLong(14, record.createTimestamp)
            bindLong(15, record.lastReqTimestamp)
            bindLong(16, record.readAt)
            bindLong(17, record.unreadCount)
            bindLong(18, record.modifyVersion)
            bindLong(19, record.localActiveTime)
            bindString(20, record.localSyncState)
            bindString(21, record.lastTopicId)
            bindLong(22, record.sessionType)
            bindLong(23, record.hasInitData)
            bindString(24, record.sessionData)
            bindString(25, record.sessionResource)
            bindString(26, record.fileResourcesJson)
        }
        notifySessions()
    }

    fun deleteSession(session_id: String) {
        driver.execute(null, "DELETE FROM chat_session WHERE session_id = ?", 1) {
            bindString(0, session_id)
        }
        notifySessions()
    }

    /** Whether the session's QA list was initialized: 1 or 0. */
    fun updateEnabled(has_init_request: Long, session_id: String) =
        update("UPDATE chat_session SET has_init_request = ? WHERE session_id = ?") {
            bindLong(0, has_init_request)
            bindString(1, session_id)
        }

    fun updateTitle(title: String, update_timestamp: Long, session_id: String) {
        driver.execute(null, "UPDATE chat_session SET title = ?, update_timestamp = ? WHERE session_id = ?", 3) {
            bindString(0, title)
            bindLong(1, update_timestamp)
            bindString(2, session_id)
        }
        notifySessions()
    }

    /** The id of the topic the session was last on. */
    fun updateNote(last_topic_id: String?, session_id: String) =
        update("UPDATE chat_session SET last_topic_id = ? WHERE session_id = ?") {
            bindString(0, last_topic_id)
            bindString(1, session_id)
        }

    fun updateLastActive(local_active_time: Long, session_id: String) =
        update("UPDATE chat_session SET local_active_time = ? WHERE session_id = ?") {
            bindLong(0, local_active_time)
            bindString(1, session_id)
        }

    /** The session's resources as JSON, a local-only column the server sync leaves alone. */
    fun updateResource(session_resource: String?, session_id: String) =
        update("UPDATE chat_session SET session_resource = ? WHERE session_id = ?") {
            bindString(0, session_resource)
            bindString(1, session_id)
        }

    /** Clears the last-active time of the sessions of [biz_id] (and of [agent_id] when it is not null). */
    fun clearLastActive(biz_id: String, agent_id: String?) {
        driver.execute(null, "UPDATE chat_session SET local_active_time = NULL WHERE biz_id = ? AND (? IS NULL OR agent_id = ?)", 3) {
            bindString(0, biz_id)
            bindString(1, agent_id)
            bindString(2, agent_id)
        }
        notifySessions()
    }

    /** Marks every message of the session in [biz_id] read: the unread count drops to 0. */
    fun clearUnread(biz_id: String, session_id: String) {
        driver.execute(null, "UPDATE chat_session SET unread_cnt = 0 WHERE biz_id = ? AND session_id = ?", 2) {
            bindString(0, biz_id)
            bindString(1, session_id)
        }
        notifySessions()
    }

    fun updateVersion(modity_version: Long?, session_id: String) =
        update("UPDATE chat_session SET modity_version = ? WHERE session_id = ?") {
            bindLong(0, modity_version)
            bindString(1, session_id)
        }

    /**
     * Moves the sessions of [session_ids], except [exclude_id], to the owner [uid] of type
     * [user_type], stamping them with [update_timestamp].
     */
    fun updateOwner(uid: String, user_type: String, update_timestamp: Long, session_ids: Collection<String>, exclude_id: String) {
        if (session_ids.isEmpty()) return
        driver.execute(
            null,
            "UPDATE chat_session SET uid = ?, user_type = ?, update_timestamp = ? " +
                "WHERE session_id IN ${createArguments(session_ids.size)} AND session_id != ?",
            4 + session_ids.size
        ) {
            var index = 0
            bindString(index++, uid)
            bindString(index++, user_type)
            bindLong(index++, update_timestamp)
            session_ids.forEach { bindString(index++, it) }
            bindString(index, exclude_id)
        }
        notifySessions()
    }

    // The session's cached topic list (chat_topic rows belong to a session), kept in the order it
    // was written (rowid), so a read gives the topics back in the order the server listed them.

    /** A topic already stored under the same topic_id is replaced. */
    fun insertTopic(topic: ChatTopic) {
        driver.execute(null, """INSERT OR REPLACE INTO chat_topic (session_id, topic_id, title, pos, point, type, created_at, local_create_at) VALUES (?, ?, ?, ?, ?, ?, ?, ?)""", 8) {
            bindString(0, topic.session_id)
            bindString(1, topic.topic_id)
            bindString(2, topic.title)
            bindString(3, topic.pos)
            bindString(4, topic.point)
            bindLong(5, topic.type)
            bindLong(6, topic.created_at)
            bindLong(7, topic.local_create_at)
        }
        notifyQueries(TOPIC_WRITE) { emit -> emit("chat_topic") }
    }

    /**
     * Up to [limit] topics of the session in stored order. With a [cursor] (the pos of the last
     * topic already shown), only the topics stored after that one are returned.
     */
    fun selectTopics(session_id: String, cursor: String?, limit: Long): List<ChatTopic> {
        return driver.executeQuery(null, """SELECT session_id, topic_id, title, pos, point, type, created_at, local_create_at FROM chat_topic WHERE session_id = ? AND (? IS NULL OR rowid > (SELECT rowid FROM chat_topic WHERE session_id = ? AND pos = ? ORDER BY rowid DESC LIMIT 1)) ORDER BY rowid LIMIT ?""", { cursor_ ->
            val topics = ArrayList<ChatTopic>()
            while (cursor_.next().value) {
                topics.add(
                    ChatTopic(
                        cursor_.getString(0)!!,
                        cursor_.getString(1)!!,
                        cursor_.getString(2),
                        cursor_.getString(3),
                        cursor_.getString(4),
                        cursor_.getLong(5),
                        cursor_.getLong(6),
                        cursor_.getLong(7)
                    )
                )
            }
            QueryResult.Value(topics)
        }, 5) {
            bindString(0, session_id)
            bindString(1, cursor)
            bindString(2, session_id)
            bindString(3, cursor)
            bindLong(4, limit)
        }.value
    }

    fun deleteTopics(session_id: String) {
        driver.execute(null, """DELETE FROM chat_topic WHERE session_id = ?""", 1) {
            bindString(0, session_id)
        }
        notifyQueries(TOPIC_WRITE) { emit -> emit("chat_topic") }
    }

    private fun update(sql: String, binders: SqlPreparedStatement.() -> Unit) {
        driver.execute(null, sql, 2, binders)
        notifySessions()
    }

    private fun notifySessions() {
        notifyQueries(SESSION_WRITE) { emit -> emit("chat_session") }
    }

    private fun selectRecords(sql: String, parameters: Int, binders: SqlPreparedStatement.() -> Unit): List<SessionRecord> {
        return driver.executeQuery(null, sql, { cursor ->
            val records = ArrayList<SessionRecord>()
            while (cursor.next().value) {
                records.add(readRecord(cursor))
            }
            QueryResult.Value(records)
        }, parameters, binders).value
    }

    /** The columns in [COLUMNS] order, which is the field order of [SessionRecord]. */
    private fun readRecord(cursor: SqlCursor): SessionRecord = ChatMessageRowMapper(::SessionRecord)(cursor) as SessionRecord

    private companion object {
        const val SESSION_WRITE = 1180735912
        const val TOPIC_WRITE = 1952703567
        const val COLUMN_COUNT = 27
        const val COLUMNS = "session_id, id, uid, biz_id, user_type, agent_id, title, have_more_record, " +
            "contained_mime_type, req_resources, pos, update_time, create_time, update_timestamp, " +
            "create_timestamp, last_req_timestamp, read_at, unread_cnt, modity_version, local_active_time, " +
            "local_sync_status, last_topic_id, session_type, has_init_request, session_data, " +
            "session_resource, file_resources"
    }
}
