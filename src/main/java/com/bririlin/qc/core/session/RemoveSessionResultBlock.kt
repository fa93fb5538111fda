/*
 * Finishes a session-removal attempt: on success it deletes the session's stored rows by session
 * id and tells listeners to clear, otherwise it tells them the removal failed.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.utils.forEachSnapshot
import kotlinx.coroutines.CoroutineScope
import app.cardsupport.SessionStore

internal class RemoveSessionResultBlock(
    private val success: Boolean,
    private val viewModel: QcSessionViewModelImpl
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (success) {
            SessionStore.getSessionDao().deleteBySessionId(null, viewModel.sessionConfig.sessionId)
            // Listeners are told to clear only after the delete call returns.
            viewModel.sessionListeners.forEachSnapshot(
                lock = viewModel.listenerLock,
                block = SessionClearAction()
            )
        } else {
            viewModel.sessionListeners.forEachSnapshot(
                lock = viewModel.listenerLock,
                block = ShowRemoveRefFailedAction()
            )
        }
    }
}
