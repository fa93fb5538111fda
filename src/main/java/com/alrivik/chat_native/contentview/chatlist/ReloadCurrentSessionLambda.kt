package com.alrivik.chat_native.contentview.chatlist

import app.qa.BizKey
import app.chat.model.HandleOptions
import app.chat.model.ServiceHolder
import app.chat.model.SessionConfig
import app.chat.model.SessionKey
import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.core.session.SessionAbandonCallback

/**
 * Creates or resumes the current session for a share id. With a share id, waits until
 * the session's remote init is ready, then applies the session and syncs its detail
 * into the update service.
 */
class ReloadCurrentSessionLambda(
    private val viewModel: ChatSessionViewModel,
    private val shareId: String?,
) {

    suspend fun invoke() {
        // Without a current session nothing is created or applied.
        val oldSession = viewModel.sessionFlow.value ?: return
        // An empty share id is treated like null: no abandon callback is passed.
        val callback = shareId?.takeIf { it.isNotEmpty() }?.let {
            SessionAbandonCallback(it)
        }
        // A session with null or no items is replaced by a fresh one; otherwise the old session is
        // resumed.
        val newSession = if (oldSession.items.isNullOrEmpty()) {
            viewModel.sessionFactory.createSession(
                SessionConfig(fetchSessionResource = true),
                callback
            )
        } else {
            viewModel.sessionFactory.resumeSession(
                oldSession.viewModel.session,
                SessionConfig(fetchSessionResource = true),
                callback
            )
        }

        // Without a share id the session is applied at once, with no waiting or detail sync.
        if (shareId.isNullOrEmpty()) {
            viewModel.applySessionChange(newSession, SessionChangeFlag.SHARE_SYNC)
            return
        }

        /* Wait for the remote init to be ready before applying the session and
           syncing its detail. */
        viewModel.loadingState.value = true
        // Collection does not stop after the first ready state; each ready state collected applies
        // the session and syncs again.
        newSession.uiState.collect { uiState ->
            if (!uiState.remoteInit.ready) {
                return@collect
            }
            viewModel.loadingState.value = false
            viewModel.applySessionChange(newSession, SessionChangeFlag.SHARE_SYNC)
            try {
                val key = SessionKey(
                    viewModel.chatContextOf().biz.bizId,
                    newSession.viewModel.session.sessionId
                )
                val r = ServiceHolder.getService().sessionSyncService
                    .syncSessionDetail(key, HandleOptions(fromCache = false)).await()

                // Sessions are updated only when the sync reports a change and returns data.
                if (r.change) {
                    r.data?.let {
                        ServiceHolder.getService().qcUpdateService.updateSessions(
                            QcUpdateService.SessionUpdateScene(
                                QcUpdateService.SessionUpdateTag.CompleteSignal,
                                notify = true
                            ),
                            BizKey(key.bizId, key.agentId),
                            listOf(it)
                        )
                    }
                }
            } catch (e: Exception) {
                // sync failures are ignored
            }
        }
    }
}
