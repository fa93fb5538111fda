/*
 * Keeps a local session store (chatRepo) in step with the server's session endpoints, reached
 * through NetClient tasks. The network tasks report through callbacks, so private suspend helpers
 * wrap them with suspendCoroutine; coroutines on the shared main scope await a response, apply it
 * inside chatRepo.runInSession, await that write, and only then call the caller's callback. List
 * queries first emit the local page through onLoaded, then fetch the remote page, write each
 * remote session locally and emit it through onRefreshed. Main-session ids come from BizKeyCache
 * per user and biz. That id decides whether a session is typed MAIN_SESSION or LONG_TAIL_SESSION.
 */
package com.bririlin.qc.service

import app.account2.AccountServiceImpl as AccountHolder
import app.base.BaseService
import app.convert.convertToSessionInfo
import app.qa.BizKey
import app.qa.HandleOptions
import app.chat.model.ClientConfig
import app.qa.ServiceHolder
import app.qa.SessionInfo
import app.chat.model.SessionKey
import app.chat.model.SessionService
import app.chat.model.UserIdentity
import app.request.ClearUnreadParams
import app.request.DeleteBatchParams
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcSessionType
import com.bririlin.qc.api.QcSyncState
import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.api.QcUserType
import com.bririlin.qc.api.SessionApi
import com.bririlin.qc.net.NetClient
import com.bririlin.qc.net.task.session.CheckSessionResponse
import com.bririlin.qc.net.task.session.ClearUnreadTask
import com.bririlin.qc.net.task.session.QuerySessionTask
import com.bririlin.qc.net.task.session.DeleteBatchSessionTask
import com.bririlin.qc.net.task.session.ModifySessionTitleTask
import com.bririlin.qc.net.task.session.RemoveSessionResourceTask
import com.bririlin.qc.net.task.session.ResourceScopeTask
import com.bririlin.qc.net.task.session.model.ClearUnreadResponse
import com.bririlin.qc.net.task.session.model.DeleteBatchSessionResponse
import com.bririlin.qc.net.task.session.model.SessionItem
import com.bririlin.qc.net.task.session.model.SessionListResponse
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.utils.toUserInfo
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Serves both SessionApi and SessionService; several SessionService entries only reshape their
 * arguments and forward to a SessionApi form below, so behaviour lives in one place.
 */
@Suppress("NewApi")
class QcQASessionListServiceImpl(
    val chatRepo: QcChatRepo,
    val config: ClientConfig
) : BaseService(), SessionApi, SessionService {

    /** The SessionService form of [createMessage], as QcGlobal keeps this service. */
    override fun buildSession(sessionId: String, bizId: String, tag: String?, userInfo: UserIdentity): SessionInfo =
        createMessage(sessionId, bizId, tag, userInfo)

    /** The SessionService forms of [getSession], [fetchSessionInfo] and [loadSessionInfo], as QcChatClientImpl calls them. */

    override fun openSession(bizId: String, agentId: String?, channel: String?, userInfo: UserIdentity): QcQADefaultSession? =
        fetchSessionInfo(bizId, agentId, channel ?: "", userInfo)

    /**
     * loadSessionInfo, as shown, always returns a session (it falls back to createSession), so the
     * non-null assertion here holds for that code path.
     */
    override fun findSession(bizId: String, agentId: String?, channel: String?, userInfo: UserIdentity): QcQADefaultSession =
        loadSessionInfo(bizId, agentId, channel ?: "", userInfo)!!

    /**
     * Every launch and async in this class runs in this scope; without an explicit dispatcher they
     * run on Main, and MainScope's supervisor job keeps one failing child from cancelling the
     * others.
     */
    private val scope = MainScope()

    /**
     * The client is built on the first network request, not at construction.
     */
    val netClient: NetClient by lazy {
        NetClient()
    }

    /**
     * May be null, hence every log call goes through ?.
     */
    internal val logger = config.callback

    init {
        // Registering at construction means every instance reaches the account holder before any
        // session call is made; each new instance registers again.
        AccountHolder.instance.register(this)
    }

    /**
     * Login needs no local session change here; sessions are loaded on demand by the methods
     * below.
     */
    override fun onLogin() {
    }

    override fun onLogout() {
        // For every configured biz and agent, clears the active-session marker: updateStatus is
        // the same call updateSessionActiveTime makes with a session id, here given an empty one.
        // The writes are not awaited, so onLogout returns before they finish.
        config.interceptor.configs.keys.forEach { bizKey ->
            chatRepo.runInSession(bizKey.bizId, "clear_last_active_session") { daoContext ->
                daoContext.updateStatus(
                    bizKey.bizId,
                    bizKey.agentId,
                    ""
                )
                // Runs after updateStatus inside the same repo session, so both clears apply to
                // the same biz and agent together.
                daoContext.clearLastActiveSessionId(
                    bizKey.bizId,
                    bizKey.agentId
                )
            }
        }
    }

    override fun updateSession(
        bizId: String,
        resourceKeys: List<String>?,
        resourceValues: List<String>?,
        sessionId: String?,
        sessionType: String?,
        callback: SessionApi.SessionUpdateParams?,
    ) {
        // Only a server request: nothing local changes, and the outcome reaches the caller through
        // QcSessionCallbackAdapter wrapping the given callback, which may be null.
        val task = ResourceScopeTask(
            config.appKey,
            "/api/v1/session/resource_scope",
            bizId,
            resourceKeys,
            resourceValues,
            sessionId,
            sessionType,
            QcSessionCallbackAdapter(callback)
        )
        // Returns at once; the task reports asynchronously.
        netClient.execute(task)
    }

    /**
     * Builds an unsaved session object for an existing session id; nothing is written to the repo.
     */
    override fun createMessage(
        sessionId: String,
        bizId: String,
        tag: String?,
        userInfo: UserIdentity
    ): SessionInfo {
        val bizKey = BizKeyCache.instance.getForUserInfo(userInfo, bizId)
        // The type depends on whether the id is the user's cached main id for this biz. Example:
        // if the cache yields "k1", sessionId "k1" gives MAIN_SESSION and "k2" gives
        // LONG_TAIL_SESSION.
        val type = if (bizKey == sessionId) {
            QcSessionType.MAIN_SESSION
        } else {
            QcSessionType.LONG_TAIL_SESSION
        }
        // Positional arguments: their order must match SessionInfo's constructor exactly, and the
        // trailing false is passed the same way createSession passes it.
        return SessionInfo(
            sessionId, null, userInfo.uuid, bizId, userInfo.userType, tag,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            type, false
        )
    }

    /**
     * Builds the user's main session for a biz in memory, marked UNSYNCED; it is not saved here,
     * and loadSessionInfo uses it when the repo has no session yet.
     */
    override fun createSession(bizId: String, userInfo: UserIdentity): SessionInfo {
        val sessionId = BizKeyCache.instance.getForUserInfo(userInfo, bizId)
        return SessionInfo(
            sessionId, null, userInfo.uuid, bizId, userInfo.userType, null, null, false,
            null, null, null, null, null, null, null, null,
            QcSyncState.UNSYNCED, null, null, null,
            QcSessionType.MAIN_SESSION, false
        )
    }

    /**
     * Despite its name, deletes the given sessions: deleteSessionFun asks the server first and
     * removes the local rows only when the server reports success.
     */
    override fun queryMessageStates(
        biz: BizKey,
        sessionIds: List<String>,
        callback: SessionApi.ListResultCallback?,
    ) {
        scope.launch(Dispatchers.Main) {
            val response = deleteSessionFun(biz.bizId, sessionIds)
            // Each id gets a key carrying the biz's topicId, so the update service hears about
            // every requested id.
            val sessionKey = sessionIds.map {
                SessionKey(biz.bizId, it, biz.topicId)
            }
            // The update notice goes out for every id before the callback, and the deletion's
            // outcome is passed only to the callback.
            QcGlobal.getUpdateService().onSessionUpdated(
                QcUpdateService.SessionUpdateScene(QcUpdateService.SessionUpdateTag.Unknown),
                biz,
                sessionKey
            )
            callback?.onResult(response.success, sessionIds)
        }
    }

    /**
     * Writes the title to the local row only; the write is started and not awaited, so a read
     * right after may still see the old title.
     */
    override fun reportSessionEvent(title: String, bizId: String, sessionId: String) {
        scope.launch {
            chatRepo.runInSession(bizId, "update_session_title") { daoContext ->
                daoContext
                    .updateTitle(title, sessionId)
            }
        }
    }

    /**
     * Stores the session id as the biz and agent's active-session status, the marker onLogout
     * clears.
     */
    fun updateSessionActiveTime(sessionKey: SessionKey, callback: SessionApi.BoolCallback?) {
        scope.launch(Dispatchers.Main) {
            chatRepo.runInSession(sessionKey.bizId, "update_active_time") { daoContext ->
                daoContext.updateStatus(
                    sessionKey.bizId,
                    sessionKey.agentId,
                    sessionKey.sessionId
                )
            }.await()
            // Reached only after the repo write has completed, because of the await above.
            callback?.onResult(true)
        }
    }

    /**
     * Saves topicId through updateNote keyed by session id alone; fire-and-forget.
     */
    fun updateSessionLastTopicId(session: SessionKey, topicId: String?) {
        scope.launch {
            chatRepo.runInSession(session.bizId, "update_last_topic") { daoContext ->
                daoContext.updateNote(
                    session.sessionId,
                    topicId
                )
            }
        }
    }

    /**
     * Returns null when there is no stored session for this biz and key, when it belongs to
     * another uid, or when it has no local active time. openSession passes its agentId as
     * sessionKey.
     */
    override fun fetchSessionInfo(bizId: String, sessionKey: String?, deviceId: String, userInfo: UserIdentity): QcQADefaultSession? {
        val session = chatRepo.repo.findChat(bizId, sessionKey)
        if (session == null || session.uid != userInfo.uuid) {
            return null
        }
        Clock2.instance().tick()
        val activeId = session.localActiveTime
        if (activeId == null) {
            return null
        }
        // a logged-in user taking over a tourist's session
        val createPlaceholder = userInfo.userType == QcUserType.USER && session.userType == QcUserType.TOURISTS
        logger?.log("QcClient", "load last session finish "  + session.sessionId + " active " + activeId)
        return QcQADefaultSession(createPlaceholder, session)
    }

    /**
     * Never returns null: without a stored latest session for this uid and biz it falls back to an
     * unsaved main session from createSession, and always with shouldSync false.
     */
    override fun loadSessionInfo(bizId: String, tag: String?, deviceId: String, userInfo: UserIdentity): QcQADefaultSession? {
        var session = chatRepo.repo.findLatest(userInfo.uuid, bizId)
        if (session == null) {
            session = createSession(bizId, userInfo)
        }
        logger?.log("QcClient", "load last session finish "  + session.sessionId + " active " + session.localActiveTime)
        return QcQADefaultSession(shouldSync = false, sessionBean = session)
    }

    /**
     * A one-shot local read, not a subscription: the Deferred holds the stored row, or null both
     * when none exists and when the repo call fails (getOrNull).
     */
    override fun observeSessions(sessionKey: SessionKey, callback: SessionApi.QueryOptions?): Deferred<SessionInfo?> {
        return scope.async {
            val result = chatRepo.runInSession(sessionKey.bizId, "query_local") { daoContext ->
                daoContext.findByKey(sessionKey.bizId, sessionKey.sessionId)
            }.await()
            result.getOrNull()
        }
    }

    override fun syncSessionDetailFunc(
        sessionKey: SessionKey,
        queryOptions: HandleOptions?,
        callback: SessionApi.SyncParams?,
    ): Deferred<SessionApi.SyncSessionResult> {
        // Forwards to the private suspend overload on Main; that overload does the network call
        // and the local write.
        return scope.async(Dispatchers.Main) {
            syncSessionDetailFunc(sessionKey)
        }
    }

    @Deprecated("vqa interface will be removed in future, use other session list instead")
    override fun getSessionList(
        coDialog: String?,
        size: Int,
        remote: Boolean,
        isWaitOrderForen: Boolean?,
        sessionListUpdateInterface: SessionApi.QueryResultListener,
    ) {
        // The deprecated entry always targets the globally configured default biz and the account
        // holder's current uid.
        val bizId = QcGlobal.getConfig().interceptor.defaultBiz.id
        val uuid = AccountHolder.instance.uid
        // The remote flag becomes the refresh flag, and forSessionList is always false on this
        // path.
        getOrSyncSessionListInner(uuid, remote, bizId, null, size, coDialog, sessionListUpdateInterface, isWaitOrderForen, false)
    }

    /**
     * Swaps the positions of uuid and bizId to match notifySessionChanged, and adapts the
     * callback.
     */
    override fun syncSessions(remote: Boolean, uuid: String?, bizId: String, cursor: String?, forSessionList: Boolean, size: Int,
                              isWaitOrderForen: Boolean?, callback: SessionService.SessionQueryCallback) =
        notifySessionChanged(remote, bizId, uuid, cursor, forSessionList, size, isWaitOrderForen, QueryCallbackListener(callback))

    /**
     * Goes through the deprecated getSessionList, so it always targets the default biz.
     */
    override fun checkMoreSessions(cursor: String?, size: Int, remote: Boolean, isWaitOrderForen: Boolean?,
                                   callback: SessionService.SessionQueryCallback) =
        getSessionList(cursor, size, remote, isWaitOrderForen, QueryCallbackListener(callback))

    /** Hands the pages of a [SessionApi] list query on to a [SessionService.SessionQueryCallback]. */
    private class QueryCallbackListener(private val callback: SessionService.SessionQueryCallback) : SessionApi.QueryResultListener {
        // onLoaded carries the local page from getOrSyncSessionListInner, onRefreshed the remote
        // one.
        override fun onLoaded(result: SessionApi.QueryResult) = callback.onSessionsLoaded(toQueryResult(result))
        override fun onRefreshed(result: SessionApi.QueryResult) = callback.onSessionsRefreshed(toQueryResult(result))

        /** The remote page itself, failed or not, already came through [onRefreshed]. */
        override fun onNetworkRequest(success: Boolean?, errorMsg: String?, forSessionList: Boolean) = Unit

        // fromCache has no counterpart in SessionQueryResult and is left out.
        private fun toQueryResult(result: SessionApi.QueryResult) =
            SessionService.SessionQueryResult(result.success, result.sessions, result.hasMore, result.errorMsg)
    }

    /**
     * A direct synchronous read on the caller's thread, not routed through runInSession like the
     * other reads.
     */
    override fun getSession(sessionKey: SessionKey): SessionInfo? {
        return chatRepo.repo.findByKey(sessionKey.bizId, sessionKey.sessionId)
    }

    /** The one-session form of [queryMessageStates], which deletes the given sessions of a biz. */
    override fun deleteSession(key: SessionKey, callback: SessionApi.BoolCallback?) {
        // The list callback is reduced to its success flag; the id list is dropped.
        queryMessageStates(key.toBizAgentKey(), listOf(key.sessionId), callback?.let { cb ->
            object : SessionApi.ListResultCallback {
                override fun onResult(success: Boolean, list: List<String>) = cb.onResult(success)
            }
        })
    }

    /**
     * Renames the session on the server (the request SessionApiImpl.modifySessionTitle sends); the
     * local title follows through [reportSessionEvent] once the server accepted it.
     */
    override fun renameSession(key: SessionKey, name: String?) {
        // A null name sends nothing and gives no callback.
        val title = name ?: return
        // The local title is written only when response.success is true; a failed or null result
        // leaves it as it was.
        netClient.execute(
            ModifySessionTitleTask(config.appKey, "/api/v1/session/modify", key.bizId, key.sessionId, title) { response ->
                if (response.success == true) reportSessionEvent(title, key.bizId, key.sessionId)
            }
        )
    }

    override fun notifySessionChanged(
        remote: Boolean,
        bizId: String,
        uuid: String?,
        coDialog: String?,
        forSessionList: Boolean,
        size: Int,
        isWaitOrderForen: Boolean?,
        sessionListUpdateInterface: SessionApi.QueryResultListener,
    ) {
        // No id filter here, so the local page comes from the listing query rather than from id
        // lookups.
        getOrSyncSessionListInner(uuid, remote, bizId, null
            , size, coDialog, sessionListUpdateInterface, isWaitOrderForen, forSessionList)
    }

    /**
     * Fixed order: local page to onLoaded, remote request, each remote session written locally one
     * after another, remote page to onRefreshed, then onNetworkRequest. Listeners can rely on
     * onLoaded coming first.
     */
    private fun getOrSyncSessionListInner(
        uuid: String?,
        remote: Boolean,
        bizId: String,
        bizIds: List<String>?,
        size: Int,
        coDialog: String?,
        sessionListUpdateInterface: SessionApi.QueryResultListener,
        isWaitOrderForen: Boolean?,
        forSessionList: Boolean,
    ) {
        scope.launch(Dispatchers.Main) {
            // The local query uses the account holder's current user, and coDialog lands in the
            // topicId slot here while the remote request below uses it as the pagination token.
            sessionListUpdateInterface.onLoaded(queryLocalSessionList(bizId, null, bizIds, AccountHolder.instance.toUserInfo(), size, coDialog, null))
            val response = requestRemoteSessionList(
                bizId,
                paginationToken = coDialog,
                isRefresh = remote,
                pageSize = size,
                filterSessionIds = bizIds
            )
            val sessions = response?.data?.sessions
            // A failed response, a null response or one without sessions yields an empty page.
            val page = if (response?.success == true && sessions != null) convertSessionList(sessions) else emptyList()
            // Sequential: each syncRemoteSession is awaited before the next, so onRefreshed fires
            // only after all writes.
            page.forEach {
                syncRemoteSession(bizId, it)
            }
            // hasMore is simply whether the server returned a cursor. Example: success with cursor
            // "c2" and 20 sessions gives (true, true, message, 20 items); a null response gives
            // (false, false, null, empty).
            sessionListUpdateInterface.onRefreshed(SessionApi.QueryResult(response?.success == true,
                response?.data?.cursor != null, response?.message, page))
            // success may be null when no response came; the error message is always null here.
            sessionListUpdateInterface.onNetworkRequest(response?.success, null, forSessionList)
        }
    }

    /**
     * Ensures the session exists locally: true at once if already stored, otherwise it is saved
     * with DefaultMemberMerger and the result is whether that save succeeded.
     */
    override fun checkSessionValid(session: SessionInfo, callback: SessionApi.BoolCallback?): Deferred<Boolean> {
        return scope.async(Dispatchers.Main) {
            // A session without a biz is looked up and saved under an empty biz id.
            val bizId = session.bizId ?: ""
            val localSession: SessionInfo? =
                chatRepo.runInSession(bizId, "check_local_session") { daoContext ->
                    daoContext.findByKey(bizId, session.sessionId)
                }.await().getOrNull()
            if (localSession != null) {
                callback?.onResult(true)
                return@async true
            }
            val result = chatRepo.runInSession(bizId, "add_session") { daoContext ->
                daoContext.saveChats(listOf(session), QcChatRepo.DefaultMemberMerger)
            }.await()
            callback?.onResult(result.isSuccess)
            result.isSuccess
        }
    }

    /**
     * Sends a RemoveSessionResourceTask for the session; nothing local changes, and a null task
     * result is reported as false.
     */
    override fun loadSessionState(bizId: String, sessionId: String, callback: SessionApi.BoolCallback?) {
        val task = RemoveSessionResourceTask(
            config.appKey,
            "/api/v1/session/resource_modify",
            bizId,
            sessionId
        ) { result ->
            callback?.onResult(result ?: false)
        }
        netClient.execute(task)
    }

    /**
     * Clears the session's unread state on the server and locally, through clearUnreadStateFunc,
     * and reports only whether the server accepted it.
     */
    override fun pinSession(sessionKey: SessionKey, callback: SessionApi.BoolCallback?): Deferred<Boolean> {
        return scope.async {
            val result = clearUnreadStateFunc(sessionKey)
            callback?.onResult(result.success)
            result.success
        }
    }

    /**
     * True only for the current user's main session: the id matches the cached main id for its biz
     * and the user type is USER; a session without biz is never self-owned.
     */
    private fun isSelfOwned(sessionInfo: SessionInfo): Boolean {
        val bizId = sessionInfo.bizId ?: return false
        val mainSessionId = BizKeyCache.instance.getForCurrentUser(bizId)
        val result = sessionInfo.sessionId == mainSessionId && sessionInfo.userType == QcUserType.USER
        if (result) {
            config.lazyService
        }
        return result
    }

    /**
     * Suspends until QuerySessionTask reports; the response may be null. onResult must fire
     * exactly once, since suspendCoroutine throws on a second resume and never returns without
     * one.
     */
    private suspend fun requestRemoteSessionList(bizId: String, sessionId: String? = null, paginationToken: String? = null,
                                                 isRefresh: Boolean, pageSize: Int, filterSessionIds: List<String>? = null
                                                 , isPinned: Boolean? = null, isUnread: Boolean? = null,
                                                 includeDeleted: Boolean? = false, states: List<String>? = null): SessionListResponse? {
        return suspendCoroutine { continuation ->
            scope.launch {
                val task = QuerySessionTask(
                    "net_session_list",
                    config.appKey,
                    "/api/v1/session/topList",
                    count = pageSize,
                    cursor = paginationToken,
                    key = bizId,
                    sessionId = sessionId,
                    pinnedOnly = isPinned,
                    unreadOnly = isUnread,
                    sessionIds = filterSessionIds,
                    includeDeleted = includeDeleted == true,
                    isRefresh = isRefresh,
                    states = states,
                    onResult = { response ->
                        continuation.resume(response)
                    }
                )
                netClient.execute(task)
            }
        }
    }

    /**
     * Of a check response, takes the sessions with status 2 and removes them locally with the same
     * setOrder(null, ids) call deleteSessionFun uses; the write is not awaited.
     */
    private fun syncDeletedSession(bizId: String, response: CheckSessionResponse) {
        if (response.success == true && response.data?.sessions != null) {
            // status 2 marks sessions deleted on the server
            val deletedSessions = response.data!!.sessions!!.filter { it.status == 2 }
            if (deletedSessions.isNotEmpty()) {
                // Sessions without an id are dropped from the removal.
                val deletedSessionIds = deletedSessions.mapNotNull {
                    it.sessionId
                }
                chatRepo.runInSession(bizId, "delete_checked_sessions") { daoContext ->
                    daoContext.setOrder(null,
                        deletedSessionIds
                    )
                }
            }
        }
    }

    /**
     * One SessionInfo per item, in server order.
     */
    private fun convertSessionList(
        sessions: List<SessionItem>
    ): List<SessionInfo> {
        return sessions.map {
            // Missing ids become empty strings and the first message is the latest status, as
            // convertToSessionInfo builds it.
            convertToSessionInfo(it)
        }
    }

    /**
     * Skips the current user's own main session; every other session goes through the repo's
     * exists call, awaited so callers continue only once it is done.
     */
    private suspend fun syncRemoteSession(bizId: String, sessionInfo: SessionInfo) {
        if(isSelfOwned(sessionInfo)) {
            return
        }
        chatRepo.runInSession(bizId, "sync_remote_session") { daoContext ->
            daoContext.exists(sessionInfo)
        }.await()
    }

    private suspend fun syncSessionDetailFunc(sessionKey: SessionKey): SessionApi.SyncSessionResult {
        // Unlike requestRemoteSessionList, the task is built and executed directly inside the
        // suspend block on the caller's dispatcher.
        val response = suspendCoroutine<SessionListResponse> { continuation ->
            val task = QuerySessionTask(
                "net_session_detail",
                config.appKey,
                "/api/v1/sessions",
                key = sessionKey.bizId,
                pinnedOnly = null,
                unreadOnly = null,
                topicId = sessionKey.topicId?.takeIf { it.isNotEmpty() },
                includeDeleted = false,
                sessionIds = listOf(sessionKey.sessionId),
                isRefresh = false,
                onResult = { result ->
                    continuation.resume(result)
                }
            )
            netClient.execute(task)
        }
        val sessions = response.data?.sessions
        // Failure, missing data or an empty list all give (false, false, null) and touch nothing
        // local.
        if (!response.success || sessions == null || sessions.isEmpty()) {
            return SessionApi.SyncSessionResult(false, false, null)
        }
        // Only the first returned item is used; the request asks for this one session id.
        val remoteSession = sessions.firstOrNull()?.let {
            convertToSessionInfo(it)
        }
        if (remoteSession != null) {
            syncRemoteSession(sessionKey.bizId, remoteSession)
        }
        // The returned session is read back from the repo, so for the user's own main session it
        // is the local row, which syncRemoteSession left alone.
        val session = chatRepo.runInSession(sessionKey.bizId, "sync_session_detail") { daoContext ->
            daoContext.findByKey(sessionKey.bizId, sessionKey.sessionId)
        }.await()
        return SessionApi.SyncSessionResult(true, true, session.getOrNull())
    }

    private suspend fun deleteSessionFun(bizId: String, sessionIds: List<String>): DeleteBatchSessionResponse {
        // toList copies the ids so the request and the local removal use the same snapshot even if
        // the caller's list changes meanwhile.
        val mSessionIds = sessionIds.toList()
        val response = suspendCoroutine<DeleteBatchSessionResponse> { continuation ->
            val task = DeleteBatchSessionTask(
                config.appKey,
                "/api/v1/session/delete/batch",
                body = DeleteBatchParams(mSessionIds, bizId),
                onResult = { result ->
                    continuation.resume(result)
                }
            )
            netClient.execute(task)
        }
        // On server failure the local rows stay and the response goes back unchanged.
        if (!response.success) {
            return response
        }
        // Awaited, so queryMessageStates notifies listeners only after the local removal is done.
        chatRepo.runInSession(bizId, "delete_session") { daoContext ->
            daoContext.setOrder(null, mSessionIds)
        }.await()
        return response
    }

    /**
     * Asks the server to mark the session read, then clears the local unread count only on server
     * success.
     */
    private suspend fun clearUnreadStateFunc(sessionKey: SessionKey): ClearUnreadResult {
        val response = suspendCoroutine<ClearUnreadResponse> { continuation ->
            val task = ClearUnreadTask(
                config.appKey,
                "/api/v1/session/read",
                params = ClearUnreadParams(sessionKey.bizId, sessionKey.sessionId),
                onResult = { result ->
                    continuation.resume(result)
                }
            )
            netClient.execute(task)
        }
        val result = chatRepo.runInSession(sessionKey.bizId, "clear_unread_state") { daoContext ->
            if (response.success == true) {
                daoContext.clearUnreadCount(sessionKey.bizId, sessionKey.sessionId)
            }
            // Example: server success gives (true, true, id, null); server failure gives (false,
            // true, id, null) with the local count left as it was.
            ClearUnreadResult(response.success == true, true, sessionKey.sessionId, null)
        }.await()
        // A failed repo call gives (false, false, id, null).
        return result.getOrElse { ClearUnreadResult(false, false, sessionKey.sessionId, null) }
    }

    /**
     * Reads a page from the local store only; the result is always marked successful, cached and
     * without more pages, and a failed repo call yields an empty list.
     */
    private suspend fun queryLocalSessionList(bizId: String, tag: String?, filterSessionIds: List<String>?
                                              , userInfo: UserIdentity, pageSize: Int, topicId: String?, states: List<String>?): SessionApi.QueryResult {
        val data = chatRepo.runInSession(bizId, "sync_query_session") { daoContext ->
            if (!filterSessionIds.isNullOrEmpty()) {
                val mSessions = filterSessionIds
                    .mapNotNull { daoContext.findByKey(bizId, it) }
                mSessions
            } else {
                // A blank tag lists by owner alone. A null topicId is sent as an empty string; the
                // local list keeps no session states, so [states] does not narrow it.
                queryLocalSessionListData(null, bizId, tag ?: "", userInfo, pageSize, topicId ?: "", emptyList())(daoContext)
            }
        }.await()
        return SessionApi.QueryResult(
            success = true,
            hasMore = false,
            fromCache = true,
            errorMsg = null,
            sessions = data.getOrNull() ?: emptyList()
        )
    }
}
