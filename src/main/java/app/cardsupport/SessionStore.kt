package app.cardsupport

import app.cash.sqldelight.TransactionWithoutReturn
import app.chat.element.fromStoredSession
import app.chat.element.sessionToRecord
import app.chat.model.Session2
import app.chat.store.ChatSessionQueries
import app.chat.store.SessionRecord
import com.bririlin.qc.repo.QcChatRepo

/**
 * The chat_session table of the shared chat database, as the session repo uses it. The queries
 * come from CardSplitter on first use, not when this object is created.
 */
object SessionStore {
    val sessionDao: ChatSessionQueries by lazy { CardSplitter.getService().tagQueries() }

    /** The session [sessionId] of [bizId], or null when it is not stored. */
    fun getSession(bizId: String, sessionId: String): Session2? =
        sessionDao.selectBizSession(bizId, sessionId)?.fromStoredSession()

    fun insertSession(record: SessionRecord) {
        sessionDao.insertSession(record)
    }

    /**
     * Writes the sessions in one transaction: a new session is inserted as it is; for a stored one
     * [merger] decides what the row becomes from the stored and the new record.
     */
    fun upsertSessions(sessions: List<Session2>, merger: QcChatRepo.MemberMerger) {
        sessionDao.transaction {
            for (session in sessions) {
                val update = session.sessionToRecord()
                val origin = sessionDao.selectSession(session.sessionId)
                sessionDao.insertSession(if (origin == null) update else merger.merge(origin, update))
            }
        }
    }

    /**
     * A page of [uid]'s sessions in [bizId] (only those of [agentId] when it is given), before the
     * position [pos] ("" for the first page).
     */
    fun listSessions(bizId: String, agentId: String?, uid: String, pos: String, limit: Long): List<Session2> =
        sessionDao.selectSessions(bizId, agentId, uid, pos, limit).map { it.fromStoredSession() }

    /**
     * A page of [uid]'s sessions over the bizs of [bizList], without the sessions of [ignoreKeys],
     * before the position [pos] (null or "" for the first page).
     */
    fun querySessions(uid: String, pos: String?, limit: Long, bizList: List<String>, ignoreKeys: List<String>?): List<Session2> =
        sessionDao.selectSessionsOfBizs(uid, pos, limit, bizList, ignoreKeys.orEmpty()).map { it.fromStoredSession() }

    /**
     * Deletes the sessions of [sessionIds] inside the caller's transaction [tx]; with
     * [withContent] their requests and messages go too.
     */
    fun deleteSessions(sessionIds: List<String>, withContent: Boolean, tx: TransactionWithoutReturn) {
        for (sessionId in sessionIds) {
            if (withContent) {
                DeleteSessionByIdTransaction(sessionId).invoke(tx)
            }
            sessionDao.deleteSession(sessionId)
        }
    }
}
