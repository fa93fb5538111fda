/*
 * Rebuilds the current chat session with streaming ignored: a new session if the old one has no
 * messages, otherwise a restore from its stored data. Without a share id the result is dispatched
 * at once; otherwise loading is flagged and ReloadSessionCollector handles its UI states.
 */
package com.alrivik.chat_native.contentview.chatlist

import app.qa.FetchOptions
import com.bririlin.qc.core.session.SessionParams
import com.alrivik.chat_native.contentview.data_model.ChatSession

internal suspend fun ChatSessionViewModel.reloadCurrentSession(shareId: String?) {
    // Does nothing when no session is current.
    val old = getSessionFlowFrom().value ?: return
    val sessionParams = if (shareId.isNullOrEmpty()) null else SessionParams(sessionId = shareId)
    val newSession = if (old.messages.isNullOrEmpty()) {
        getChatClient().createSession(
            params = FetchOptions(
                ignoreStream = true
            ),
            sessionParams = sessionParams
        )
    } else {
        getChatClient().restoreSession(
            data = old.viewModel.session,
            params = FetchOptions(
                ignoreStream = true
            ),
            sessionParams = sessionParams
        )
    }
    if (shareId.isNullOrEmpty()) {
        dispatchChangeSession(newSession, SessionChangeFlag.SHARE_SYNC)
        return
    }
    getLoadingStateFrom().value = true
    newSession.uiStateFlow.collect(ReloadSessionCollector(this, newSession))
}
