package com.bririlin.qc.api

import com.bririlin.kmp.base.utils.DataCallback
import com.bririlin.qc.core.session.ChatSession2
import com.bririlin.qc.core.session.SessionMessageExtra
import com.bririlin.qc.core.session.SessionParams
import com.bririlin.qc.isolate.service.paa.PaaItem2
import com.bririlin.qc.net.task.msg.model.MsgShareToFileResponse
import com.bririlin.qc.net.task.msg.model.QcFileExportType
import com.bririlin.qc.share.ShareRequest
import com.bririlin.qc.share.ShareResult
import functional.Callback2
import qc.paa.PaaResult
import app.qa.QcQuestionRequest
import app.qa.SessionInfo
import app.qa.SessionResource

interface QcSessionVModel {

    /**
     * Constants run from RELEASED to RESUMED, so ordinal() rises through the lifecycle; reordering
     * them changes every ordinal value.
     */
    enum class State {
        RELEASED,
        CREATED,
        STARTED,
        RESUMED
    }

    interface SessionHandle

    interface SessionMarker

    interface FeedbackScene

    /** Handed along with a feedback submission, in its scene slot; declares no members of its own. */
    interface FeedbackCallback : FeedbackScene

    /** Handed along with a feedback submission, in its scene slot; receives the outcome. */
    interface FeedbackExtra : FeedbackScene {
        fun onFeedbackResult(success: Boolean)
    }

    /** Marker for listeners of session events (task resume and the like). */
    interface SessionEventListener

    /** Marker for callers that want to hear about a session being opened. */
    interface SessionOpenCallback

    /** Told when a session's resource changes or its title has to be replaced. */
    interface ResourceListener {
        fun onResourceChanged(resource: SessionResource?)

        fun onTitleChanged(title: String?)
    }

    /**
     * Result of one init stage (local or remote). success is required; withData and needRemote
     * fall back to false, and shareSynced stays null when no share id was synced.
     */
    data class InitResult(
        val success: Boolean, val withData: Boolean = false, val needRemote: Boolean = false,
        val shareSynced: Boolean? = null
    )

    /** Told about the ids removed by a delete. */
    interface DeleteCallback {
        fun onDeleted(ids: List<String>)
    }

    /** Delete of chats: onLocalDeleteFinish once the local list dropped them, onResult at the end. */
    interface LoadMoreCallback {
        fun onLocalDeleteFinish()

        fun onResult(success: Boolean)
    }

    val session: SessionInfo

    val context: ChatSession2

    val sessionType: QcSessionType

    fun isSessionActive(): Boolean

    /** True when no existing session was handed in, so there is no history to load. */
    fun isNewSession(): Boolean

    /**
     * Sets the sync mode and scene the chat opens this session with, and the source the chat was
     * entered from (the chat params' syncParams / entryParams), before the session is wrapped.
     */
    fun updateSyncState(mode: String, scene: String, source: String)

    fun isEditable(): Boolean

    fun isRemoteEnabled(): Boolean

    /**
     * Accepts null, unlike addReleaseListener, which takes only a non-null listener.
     */
    fun setReleaseListener(releaseListener: ReleaseListener?)

    fun checkPermission(permissionTag: String?, perCallback: Callback2<in Boolean, Unit>?)

    fun onResume()

    fun onPause()

    fun isResumed(): Boolean

    fun isPaused(): Boolean

    fun updatePaaData(data: PaaResult)

    fun updatePaaItem(data: PaaResult, item: PaaItem2)

    fun reopenSession(
        params: QcQuestionRequest,
        sessionId: String?,
        handle: SessionHandle?
    )

    fun openSession(
        params: QcQuestionRequest,
        handle: SessionHandle?
    )

    fun switchSession(
        params: QcQuestionRequest,
        sessionId: String?,
        handle: SessionHandle?
    )

    fun loadSessions(
        force: Boolean, disableInQueue: Boolean, params: SessionParams?, useCache: Boolean,
        initListener: SessionInitListener
    )

    /**
     * With every default left in place the result reports failure with no data. syncShareSuccess
     * defaults to null, so "not reported" stays distinct from an explicit false.
     */
    data class SessionInitResult(
        val success: Boolean = false, val withData: Boolean = false,
        val recommendShowLoading: Boolean = false, val syncShareSuccess: Boolean? = null,
        val sessionResource: SessionResource? = null
    )

    interface SessionInitListener {
        fun onStateChanged(isRunning: Boolean)
        fun onInitLoaded(result: SessionInitResult)
        fun onInitRefreshed(result: SessionInitResult)
    }

    fun refreshSession()

    fun loadListData(force: Boolean, listener: LoadListListener)

    /**
     * The tag string is the value to match on. Renaming a constant leaves its string unchanged,
     * while editing the string changes what every reader of tag sees.
     */
    enum class QAListUpdateTag(val tag: String) {
        LOAD_MORE("load_more"), LOCAL_INIT("local_init"), REMOTE_INIT("remote_init"),
        REFRESH("refresh"), REFRESH_WITH_SENDING("refresh_sending"),
        SEND("send"), SEND_INSERT("send_insert"), DELETE("delete"),
        OVER_SIZE_DELETE("oversize_delete")
    }

    /**
     * success and reject have no defaults, so every caller must state both. hasMore and
     * loadMoreDataSize fall back to false and 0.
     */
    data class LoadListResult(
        val success: Boolean, val reject: Boolean, val hasMore: Boolean = false,
        val loadMoreDataSize: Int = 0, val sessionResource: SessionResource? = null
    )

    interface LoadListListener {
        fun onLoadStart()
        fun onLoaded(result: LoadListResult)

        fun onLoadMore(newLoadSize: Int)
    }

    fun addQAListListener(listener: QAListListener)

    fun removeQAListListener(listener: QAListListener)

    interface QAListListener {
        // extra may be null; onListRefreshed carries no extra at all.
        fun onListUpdated(tag: QAListUpdateTag, data: List<QcQAUIState>, extra: List<SessionMessageExtra>?)

        fun onListRefreshed(tag: QAListUpdateTag, data: List<QcQAUIState>)
    }

    fun addQAUIStateListener(listener: QAUIStateListener)

    fun removeQAUIStateListener(listener: QAUIStateListener)

    interface QAUIStateListener {
        // model is nullable, so a change can arrive with no state attached.
        fun onUiStateChanged(model: QcQAUIState?, forceRefresh: Boolean)
    }

    fun getQAList(): List<QcQAUIState>

    fun canLoadMore(anchorId: String?, isNext: Boolean, pageSize: Int): Boolean

    fun addSessionCallback(callback: SessionCallback)

    fun removeSessionCallback(callback: SessionCallback)

    interface SessionCallback {
        fun onSessionResource(resource: SessionResource?)

        fun onSessionError(error: String?)
    }

    fun addErrorCallback(callback: ErrorCallback)

    fun removeErrorCallback(callback: ErrorCallback)

    interface ErrorCallback {
        fun onError(code: String?, msg: String?)
    }

    fun addAbandonListener(listener: SessionAbandonListener)

    fun removeAbandonListener(listener: SessionAbandonListener)

    enum class SessionAbandonTag {
        DELETED, LOGOUT
    }

    interface SessionAbandonListener {
        fun onAbandon(reason: SessionAbandonTag, params: SessionParams?)
    }

    interface ReleaseListener {
        fun onRelease()
    }

    fun addReleaseListener(listener: ReleaseListener)

    fun updateDisplayState(visible: Boolean?, start: Int?, end: Int?)

    fun sendQuestion(question: String, no: String?)

    fun cancelSendingQa()

    fun updateQaExtra(reqId: String, extra: String?)

    /** Loads the list around the QA at qaPos; callback gets whether it was reached. */
    fun jumpToTarget(qaPos: String?, callback: ((Boolean) -> Unit)?)

    fun removeSessionResource()

    fun deleteMessages(qaIds: List<String>?, callback: ResultCallback?)

    interface ResultCallback {
        fun onComplete(success: Boolean)

        fun onSuccess()
    }

    fun clearSession()

    fun hasSyncedData(
        createId: String?, force: Boolean, tabType: Int
    ): Boolean

    fun submitFeedback(extra: String, feedback: QcFeedbackStatus, scene: FeedbackScene?)

    fun shareMessages(sendingMessages: List<String>, updateScene: SessionApi.SessionUpdateParams?)

    fun shareSession(request: ShareRequest, callback: DataCallback<ShareResult>)

    fun shareToFile(
        messageId: String, no: String?, fileType: QcFileExportType,
        callback: DataCallback<MsgShareToFileResponse>
    )
}
