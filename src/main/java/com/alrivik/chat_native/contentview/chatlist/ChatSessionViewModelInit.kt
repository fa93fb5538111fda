/*
 * Opens the chat session when the view model initialises, either by binding an existing session id
 * or by creating a new session from the context's session param. With a bound id and a target
 * position, loading is turned on and a launched coroutine watches the session's UI state until
 * sharing is ready. It then clears loading, dispatches a SHARE_SYNC change and syncs the session
 * detail once more, passing any changed detail to the update service. Every path ends by
 * dispatching an INIT change for the chosen session, and the SHARE_SYNC dispatch runs separately
 * in the launched coroutine.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.widget.Toast
import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.api.SessionApi
import com.bririlin.qc.core.session.SessionParams
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.data_model.SessionState
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import app.qa.BizKey
import app.qa.FetchOptions
import app.qa.HandleOptions
import app.qa.ServiceHolder
import app.chat.model.SessionKey

private suspend fun ChatSessionViewModel.initSession(context: ChatContext) {
    // Clearing the param sends a session without a binding to createDefaultSession below, because
    // only a non-empty param selects createSession.
    if (context.getSessionParam().isNotEmpty() && !NetworkUtil.isNetworkAvailable()) { // 新建会话而且无网,不允许
        ToastManager.getInstance().showToast("网络不可用，请检查网络设置", Toast.LENGTH_SHORT)
        context.setSessionParam("")
    }

    // The run block below runs only when there is no binding or no session id, so a bound id
    // always takes precedence.
    var session = context.getSessionBinding()?.getSessionId()?.let {
        val targetPos = context.getSessionBinding()?.getTargetPos()
        // A non-null target position turns loading on, and only the ready-state collector below
        // turns it off.
        val needWait = targetPos != null
        if (needWait) {
            loadingStateFrom.value = true
        }
        val newSession =
            chatClient.getOrCreateSession(
                sessionId = it,
                oldSess = context.getSessionBinding()?.getOldSession(),
                oldRev = targetPos,
                params = SessionParams(context.getSessionParam())
            )
        if (needWait) {
            scope.launch {
                // Updates are compared by session id and share readiness, so a state is dropped
                // only while both are unchanged. The first state always passes.
                newSession.uiStateFlow.distinctUntilChanged(::isSameSessionId).collect { state ->
                    if (state.getShareState().isReady()) {
                        loadingStateFrom.value = false
                        dispatchChangeSession(
                            newSession,
                            SessionChangeFlag.SHARE_SYNC
                        )
                        // Errors are caught inside the collect lambda because an uncaught one
                        // would end the collection and no later state would be handled.
                        try {
                            //独立sync一次sessionDetail
                            val sessionKey = SessionKey(
                                bizContext.getBizInfo().getBizId(),
                                            newSession.getSessionHolder().getSession().getSessionId()
                            )
                            val result = SessionApi.syncSessionDetail(
                                ServiceHolder.getService().getSessionService(),
                                sessionKey,
                                HandleOptions(false)
                            ).await()
                            // Only a changed result that carries data is forwarded, as a one-item
                            // list keyed by the session's biz and agent ids.
                            if (result.getChange() && result.getData() != null) {
                                ServiceHolder.getService().getUpdateService()
                                    .onSessionsUpdated(
                                        QcUpdateService.SessionUpdateScene(
                                            QcUpdateService.SessionUpdateTag.CompleteSignal,
                                            null,
                                            true,
                                            null
                                        ), BizKey(sessionKey.getBizId(), sessionKey.getAgentId()),
                                        listOf(result.getData()!!)
                                    )
                            }
                        } catch (e: Exception) {
                            // sync failure is ignored
                        }
                    }
                }
            }
        }
        newSession
    } ?: run {
        // A non-empty param creates a session fetched as user-specified; an empty param gets the
        // default session.
        if (context.getSessionParam().isNotEmpty()) {
            //新建会话需要主动同步状态
            chatClient.createSession(
                fetchOptions = FetchOptions(userSpecified = true),
                params = SessionParams(context.getSessionParam()),
            )
        } else {
            chatClient.createDefaultSession(
                params = SessionParams(context.getSessionParam())
            )
        }
    }
    // This reads the flow's current value once and toasts only on an explicit false, so a load
    // failure that arrives later shows no toast.
    if (session.uiStateFlow.value.getShareState().getLoadSuccess() == false) {
        ToastManager.getInstance().showToast("分享加载失败，请重试", Toast.LENGTH_SHORT)
    }
    dispatchChangeSession(session, SessionChangeFlag.INIT)

}

/**
 * Equal ids with equal share readiness count as duplicates for distinctUntilChanged.
 */
private fun isSameSessionId(oldState: SessionState, newState: SessionState): Boolean {
    // For example, a state (id A, not ready) followed by (id A, ready) differs, so the ready state
    // reaches the collector; a second (id A, ready) is dropped.
    return oldState.getSessionId() == newState.getSessionId() &&
        oldState.getShareState().isReady() == newState.getShareState().isReady()
}
