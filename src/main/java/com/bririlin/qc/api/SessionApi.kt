/*
 * Declares the session service: creating, reading, deleting, pinning, renaming and updating
 * sessions, listing and syncing them, and querying message states. Some results come back as
 * Deferred values and others through the nested callback interfaces, and a few calls such as
 * pinSession and checkSessionValid use both. The nested result types pair a success flag with
 * their data, so callers check success before using sessions or data. QueryOptions, SyncParams and
 * SessionUpdateParams have no members and only mark the option objects passed in.
 */
package com.bririlin.qc.api

import app.qa.BizKey
import app.qa.HandleOptions
import app.qa.QcBaseService
import app.qa.SessionInfo
import app.chat.model.SessionKey
import app.chat.model.UserIdentity
import com.bririlin.qc.service.QcQADefaultSession
import kotlinx.coroutines.Deferred
import chat.ChatMessage
import detection.AiFullscreenDetectedResult

/**
 * 定义与会话管理相关的接口。
 */
interface SessionApi : QcBaseService {

    /**
     * One result of a session list query. hasMore says whether further pages remain, and errorMsg
     * explains a failure. newestMessage defaults to an empty map when no messages are supplied.
     */
    data class QueryResult(
        val success: Boolean,
        val hasMore: Boolean,
        val errorMsg: String?,
        val sessions: List<SessionInfo>,
        val newestMessage: Map<String, ChatMessage> = mutableMapOf(),
        /** Set when the sessions were read from the local cache rather than the server. */
        val fromCache: Boolean = false,
    )

    interface ResultListener {
        fun onReceive(result: AiFullscreenDetectedResult)
    }

    /**
     * The result of one session detail sync. The change flag records whether the sync altered the
     * session. data is nullable, so callers must handle a missing session even when success is
     * true.
     */
    data class SyncSessionResult(
        val success: Boolean,
        val change: Boolean,
        val data: SessionInfo?,
    )

    /**
     * This interface declares no members, so any implementing type may be passed. The same holds
     * for SyncParams and SessionUpdateParams.
     */
    interface QueryOptions
    interface SyncParams
    interface SessionUpdateParams

    fun getSession(key: SessionKey): SessionInfo?
    fun createSession(appId: String, userInfo: UserIdentity): SessionInfo
    fun deleteSession(key: SessionKey, callback: BoolCallback?)

    /**
     * The results of this call reach the caller only through the listener, not as a return value.
     * localOnly is nullable, which lets a caller leave the local-versus-remote choice unset.
     */
    @Deprecated(message = "vqa interface will be removed in future, use other session list instead")
    fun getSessionList(
        appId: String?,
        pageSize: Int,
        reverse: Boolean,
        localOnly: Boolean?,
        listener: QueryResultListener,
    )

    fun observeSessions(key: SessionKey, options: QueryOptions?): Deferred<SessionInfo?>
    /**
     * Options and params default to null, so a call may pass only the key.
     */
    fun syncSessionDetailFunc(key: SessionKey, options: HandleOptions? = null, params: SyncParams? = null): Deferred<SyncSessionResult>

    /**
     * The outcome is reported both to the optional callback and through the returned Deferred.
     */
    fun pinSession(key: SessionKey, callback: BoolCallback?): Deferred<Boolean>

    /**
     * 上报事件
     */
    fun reportSessionEvent(appId:String,sessionId:String,event:String)
    fun renameSession(key: SessionKey, name: String?)
    fun updateSession(sessionId: String, userIds: List<String>?, tags: List<String>?, name: String?, content: String?, param: SessionUpdateParams?)
    
    fun createMessage(appId: String,sessionId:String,traceId:String?,userIdentity: UserIdentity):SessionInfo


    fun queryMessageStates(bizKey: BizKey, messageIds: List<String>, callback: ListResultCallback?)
    /**
     * The return type is nullable, so callers must handle the case where no session object is
     * produced. The same applies to loadSessionInfo.
     */
    fun fetchSessionInfo(appId:String,sessionId:String?,extra:String,userInfo : UserIdentity) : QcQADefaultSession?
    fun checkSessionValid(info: SessionInfo,callback: BoolCallback?) : Deferred<Boolean>
    fun loadSessionState(appId:String,sessionId:String,callback: BoolCallback?)
    fun loadSessionInfo(appId:String,sessionId:String?,extra:String,userInfo : UserIdentity) : QcQADefaultSession?

    fun notifySessionChanged(sessionChange:Boolean,appId:String, sessionId:String?, operate:String?,isLogout:Boolean, code:Int,state: Boolean?,listener: QueryResultListener)

    /**
     * A list query reports through two methods: onLoaded receives a load result and onRefreshed
     * receives a refresh result, each as a QueryResult.
     */
    interface QueryResultListener {
        fun onLoaded(result: QueryResult)
        fun onRefreshed(result: QueryResult)

        /**
         * Told once the remote page request of a session list sync is done: its success (null
         * when no response came back), its error message and whether the page is for the list.
         */
        fun onNetworkRequest(success: Boolean?, errorMsg: String?, forSessionList: Boolean)
    }

    interface BoolCallback {
        fun onResult(success: Boolean)
    }

    /**
     * The list of strings is delivered together with the success flag, so callers should read it
     * only after checking success.
     */
    interface ListResultCallback {
        fun onResult(success: Boolean, list: List<String>)
    }
}
