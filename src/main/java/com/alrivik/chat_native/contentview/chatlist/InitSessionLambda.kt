/*
 * Picks and applies the first chat session. If chat params carry a target session id, that session
 * is opened; otherwise an external share creates a resource-fetching session, and no share creates
 * a default session. When a position is given, loading is flagged and the session's UI state is
 * watched on the view model's scope, passing jump-target changes to an update handler. The chosen
 * session is then applied with the INIT flag.
 */
package com.alrivik.chat_native.contentview.chatlist

import app.chat.model.SessionConfig
import com.bririlin.qc.core.session.SessionAbandonCallback
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.data_model.InitState
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class InitSessionLambda(
    private val chatContext: ChatContext,
    private val viewModel: ChatSessionViewModel,
) {


    companion object {
        /**
         * Two states count as the same when their jump target results are equal, so
         * distinctUntilChanged forwards only jump-target changes.
         */
        fun isSameSessionItem(old: InitState, new: InitState): Boolean {
            return old.jumpTargetRet == new.jumpTargetRet
        }
    }

    suspend fun invoke() {
        // A share with no network shows a toast and clears the share, so without a target id the
        // default-session path is taken.
        if (chatContext.externalShare.isNotEmpty() && !NetworkUtil.isNetworkAvailable()) {
            ToastManager.getInstance().showToast("网络不可用，请检查网络设置", 0)
            chatContext.externalShare = ""
        }

        val chatParams = chatContext.chatParams
        val newSession = chatParams?.targetSessionId?.let { sessionId ->
            val position = chatParams.position
            position?.let {
                viewModel.loadingState.value = true
            }
            viewModel.sessionFactory.openSession(
                sessionId,
                chatContext.chatParams?.biz,
                position,
                SessionAbandonCallback(chatContext.externalShare)
            ).also { s ->
                position?.let { pos ->
                    viewModel.scope.launch {
                        s.uiState.distinctUntilChanged(::isSameSessionItem)
                            .collect(SessionUpdateHandler(viewModel, this, pos))
                    }
                }
            }
        } ?: run {
            if (chatContext.externalShare.isNotEmpty()) {
                viewModel.sessionFactory.createSession(
                    SessionConfig(fetchSessionResource = true),
                    SessionAbandonCallback(chatContext.externalShare)
                )
            } else {
                viewModel.sessionFactory.createDefaultSession(
                    SessionAbandonCallback(chatContext.externalShare)
                )
            }
        }

        // Only a false result shows the toast; the session is still applied afterwards.
        if (newSession.uiState.value.remoteInit.success == false) {
            ToastManager.getInstance().showToast("分享加载失败，请重试", 0)
        }

        viewModel.applySessionChange(newSession, SessionChangeFlag.INIT)

    }


}
