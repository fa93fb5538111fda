package app.chat.model

import com.bririlin.qc.service.QcQADefaultSession
import event.MessageEvent

/**
 * The QA session list service: builds session beans and answers session and message queries
 * through the callbacks below.
 */
interface SessionService : MsgShareFileService {

    /** A bean for a session known only by its ids; [tag] may be null. */
    fun buildSession(sessionId: String, bizId: String, tag: String?, userInfo: UserIdentity): Session2

    /** The stored session of [key]; null when there is none. */
    fun getSession(key: SessionKey): Session2?

    /** The last active session of the biz and agent to resume; null when there is nothing to resume. */
    fun openSession(bizId: String, agentId: String?, channel: String?, userInfo: UserIdentity): QcQADefaultSession?

    /** The user's main session of the biz, the stored one or else a new unsaved one. */
    fun findSession(bizId: String, agentId: String?, channel: String?, userInfo: UserIdentity): QcQADefaultSession

    /** Syncs one page of [bizId]'s session list from [cursor] on; the page reaches [callback]. */
    fun syncSessions(remote: Boolean, uuid: String?, bizId: String, cursor: String?, forSessionList: Boolean, size: Int, isWaitOrderForen: Boolean?, callback: SessionQueryCallback)

    /** One page of the current biz's session list from [cursor] on; the page reaches [callback]. */
    fun checkMoreSessions(cursor: String?, size: Int, remote: Boolean, isWaitOrderForen: Boolean?, callback: SessionQueryCallback)

    /** One page of sessions; [hasMore] tells whether another page follows; [errorMessage] says why a query failed. */
    data class SessionQueryResult(
        val success: Boolean,
        val sessions: List<Session2>,
        val hasMore: Boolean,
        val errorMessage: String? = null,
    ) {
        val isSuccess: Boolean
            get() = success
    }

    /** Receives the locally loaded page first, then the page refreshed from the server. */
    interface SessionQueryCallback {
        fun onSessionsLoaded(result: SessionQueryResult)
        fun onSessionsRefreshed(result: SessionQueryResult)
    }

    /** Receives the outcome of a list operation together with the ids it concerned. */
    interface SessionListCallback {
        fun onMessagesFetched(success: Boolean, ids: List<String>)
    }

    /** Told whether a session change took effect. */
    interface SessionChangeCallback {
        fun onSessionChanged(changed: Boolean)
    }

    /** Receives each message event of a topic or message query. */
    interface MessageEventCallback {
        fun onMessageEvent(event: MessageEvent)
    }
}
