/*
 * Implements ChatDao by passing session reads and writes to SessionStore and its sessionDao, and
 * runs multi-row changes inside CardSplitter transactions. It also keeps each business/user pair's
 * last active session id in KeyValueSettings, and findChat reads back what updateStatus wrote, so
 * both must build that key through lastActiveKey. Almost every method catches any Throwable, hands
 * it to ErrorHandler and returns null, false or nothing instead of throwing; listPendingIds is the
 * exception. Before saveChats and exists write, each session goes through warnIfMainSession, which
 * only logs and never blocks the write.
 */
package com.bririlin.qc.repo

import app.cash.sqldelight.TransactionWithoutReturn
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcUserType
import com.bririlin.qc.service.BizKeyCache
import app.chat.element.sessionToRecord
import kotlin.jvm.internal.Ref
import settings.KeyValueSettings
import app.log.DelegatingLogger
import app.errors.ErrorLogger
import app.cardsupport.CardSplitter
import app.cardsupport.InsertIfAbsentTransaction
import app.cardsupport.SessionBatchUpdateTransaction
import app.cardsupport.SessionStore
import app.chat.model.Session2

class SessionRepoImpl(
    private val db: SessionStore,
    private val kvSource: KeyValueSettings,
    private val errorHandler: ErrorHandler,
) : ChatDao {

    /** Helper function for setOrder to run in a transaction context. */
    private fun updateSessionsInTransaction(sessionId: String?, sessionIds: List<String>, tx: TransactionWithoutReturn) {
        // Opens its own CardSplitter transaction and removes the given ids through
        // SessionStore.deleteSessions, passing true and that transaction.
        CardSplitter.getService().transaction {
            SessionStore.deleteSessions(sessionIds, true, this)
        }
    }

    /**
     * Reports through ErrorLogger when a USER-type session has the same id that BizKeyCache maps
     * its bizId to. Sessions with a null bizId are skipped, and the session is never changed or
     * rejected.
     */
    private fun warnIfMainSession(session: Session2) {
        val bizKey = session.bizId
        val sessionId = session.sessionId
        if (bizKey != null) {
            val mainSessionId = BizKeyCache.getBizKey(bizKey)
            if (mainSessionId == sessionId && session.userType == QcUserType.USER) {
                ErrorLogger.INSTANCE.onError("device[utdid] main session can not be updated to user session:$sessionId $bizKey", null)
            }
        }
    }

    /**
     * For example, bizId "b1" with userId "u" gives "b1_u_last_active_session", and a null userId
     * gives "b1__last_active_session". A null userId and an empty userId therefore share one key.
     */
    private fun lastActiveKey(bizId: String, userId: String?) = "${bizId}_${userId ?: ""}_last_active_session"

    override fun setEnabled(sessionId: String, enabled: Boolean) {
        // The flag is stored as a number: true becomes 1L and false becomes 0L.
        db.sessionDao.updateEnabled(if (enabled) 1L else 0L, sessionId)
    }

    override fun findChat(bizId: String, userId: String?): Session2? {
        return try {
            val key = lastActiveKey(bizId, userId)
            val sid = kvSource.getString(key, "")
            // A missing key returns the empty default, and that or any blank stored id returns
            // null without querying the database.
            return if (sid.isBlank()) null else {
                db.getSession(bizId, sid)
            }
        } catch (e: Throwable) {
            errorHandler.handle(e)
            null
        }
    }

    override fun saveChats(sessionList: List<Session2>, mapper: QcChatRepo.MemberMerger) {
        try {
            // Warnings are logged for the whole list first, and then the whole list is upserted in
            // one call with the caller's merger.
            sessionList.forEach { warnIfMainSession(it) }
            db.upsertSessions(sessionList, mapper)
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }

    override fun findByKey(bizId: String, sessionId: String): Session2? {
        return try {
            db.getSession(bizId, sessionId)
        } catch (e: Throwable) {
            errorHandler.handle(e)
            null
        }
    }

    /**
     * Writes the session in a transaction; the result is the flag that transaction sets.
     */
    override fun exists(session: Session2): Boolean {
        return try {
            warnIfMainSession(session)
            val sessionRecord = session.sessionToRecord()
            // The flag starts false and is set by InsertIfAbsentTransaction. If that transaction
            // never sets it, or anything throws, the method returns false.
            val exists = Ref.BooleanRef()
            CardSplitter.getService().transaction(body = InsertIfAbsentTransaction(session, exists, sessionRecord))
            return exists.element
        } catch (e: Throwable) {
            errorHandler.handle(e)
            false
        }
    }


    override fun listChats(bizId: String, key: String?, uid: String, limit: Long, from: String?): List<Session2>? {
        return try {
            // A null or blank paging cursor becomes "", and a blank key becomes null before the
            // store is queried.
            val keyF = if (from.isNullOrBlank()) "" else from
            return db.listSessions(bizId, if (key.isNullOrBlank()) null else key, uid, keyF, limit)
        } catch (e: Throwable) {
            errorHandler.handle(e)
            null
        }
    }

    override fun deleteChat(sessionId: String) {
        try {
            db.sessionDao.deleteSession(sessionId)
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }

    override fun updateTitle(title: String, sessionId: String) {
        try {
            // Each title change also records the current Clock2 time.
            db.sessionDao.updateTitle(title, Clock2.instance().now(), sessionId)
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }

    override fun updateNote(sessionId: String, note: String?) {
        try {
            // A blank id skips the update silently. A null note is passed through as null.
            if (sessionId.isNotBlank()) {
                db.sessionDao.updateNote(note, sessionId)
            }
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }

    override fun getLastSeq(sessionId: String): Long? {
        return try {
            // Returns the read_at column of the session's read-timestamp row, or null when there
            // is no row.
            db.sessionDao
                .selectReadTimestamp(sessionId)
                ?.read_at
        } catch (e: Throwable) {
            errorHandler.handle(e)
            null
        }
    }

    override fun listPendingIds(): List<String>? {
        // Unlike the other methods, there is no catch here, so store failures reach the caller.
        // Null ids are dropped.
        return db.sessionDao
            .selectPendingIds()
            .filterNotNull()
    }

    override fun setOrder(sessionId: String?, sessionIds: List<String>) {
        try {
            // The helper receives this transaction as its tx argument.
            CardSplitter.getService().transaction {
                updateSessionsInTransaction(sessionId, sessionIds, this)
            }
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }

    override fun updateSession(sessionId: List<String>, uid: String, userType: String, status: Long, excludeSession: String) {
        try {
            // The whole batch update, including the excluded session, runs as one transaction
            // object.
            CardSplitter.getService().transaction(
                body = SessionBatchUpdateTransaction(
                    sessionId,
                    uid,
                    userType,
                    status,
                    excludeSession
                )
            )
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }

    override fun updateStatus(bizId: String, userId: String?, sessionId: String) {
        try {
            val key = lastActiveKey(bizId, userId)
            // This single reading serves both as the start time for the two timing logs and as the
            // last-active timestamp written to the database.
            val s = Clock2.instance().now()
            // The id is stored even when it is blank, and findChat treats a blank stored id as no
            // session.
            kvSource.putString(key, sessionId)
            DelegatingLogger.d("QcSessionRepo", "updateLastSessionActive sp: ${Clock2.instance().now() - s}")
            if (sessionId.isNotBlank()) {
                db.sessionDao.updateLastActive(s, sessionId)
            }
            // The elapsed time here covers both the settings write and the database update.
            DelegatingLogger.d("QcSessionRepo", "updateLastSessionActive db: ${Clock2.instance().now() - s}")
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }

    override fun setVersion(sessionId: String, version: Long?) {
        try {
            db.sessionDao
                .updateVersion(version, sessionId)
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }

    override fun setResource(sessionId: String, resource: String?) {
        try {
            db.sessionDao.updateResource(resource, sessionId)
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }

    override fun clearLastActiveSessionId(bizId: String, agentId: String?) {
        try {
            // Only the database is cleared. The id kept in KeyValueSettings by updateStatus is
            // left untouched.
            db.sessionDao.clearLastActive(bizId, agentId)
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }

    override fun clearUnreadCount(bizId: String, sessionId: String) {
        try {
            db.sessionDao.clearUnread(bizId, sessionId)
        } catch (e: Throwable) {
            errorHandler.handle(e)
        }
    }

    override fun hasChat(sessionId: String): Boolean {
        return try {
            // Returns true only when has_init_request equals 1L. A missing row, a null value or
            // any other number gives false.
            db.sessionDao.selectQaInitState(sessionId)?.has_init_request == 1L
        } catch (e: Throwable) {
            errorHandler.handle(e)
            false
        }
    }

    override fun queryChats(
        uid: String,
        keyword: String?,
        limit: Long,
        bizList: List<String>,
        ignoreKeys: List<String>?,
    ): List<Session2>? {
        return try {
            db.querySessions(uid, keyword, limit, bizList, ignoreKeys)
        } catch (e: Throwable) {
            errorHandler.handle(e)
            null
        }
    }

    override fun findLatest(userId: String, bizId: String): Session2? {
        return try {
            // The cached id for this user and business is used as the session id to look up.
            val key = BizKeyCache.getForUser(userId, bizId)
            return db.getSession(bizId, key)
        } catch (e: Throwable) {
            errorHandler.handle(e)
            null
        }
    }

}
