/*
 * Collects a session's UI states and acts on each one whose share state is ready. For each such
 * state it clears the view model's loading flag, dispatches a SHARE_SYNC change for the held
 * session and syncs the session detail once. A changed detail that has data is passed to the
 * update service under the session's biz and agent key. States that are not ready are ignored, and
 * sync errors are swallowed so that later emissions are still handled.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.api.SessionApi
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.data_model.SessionState
import kotlinx.coroutines.flow.FlowCollector
import app.qa.BizKey
import app.qa.HandleOptions
import app.qa.ServiceHolder
import app.chat.model.SessionKey

//分享就绪后，拉完整对话
class ReloadCurrentSessionCollector(
    private val viewModel: ChatSessionViewModel,
    private val session: ChatSession
) : FlowCollector<SessionState> {
    override suspend fun emit(state: SessionState) {
        // Nothing here filters repeats, so every ready emission repeats the dispatch and the sync
        // unless the upstream flow is filtered.
        if (!state.getShareState().isReady()) return
        viewModel.loadingStateFrom.value = false
        viewModel.dispatchChangeSession(
            session,
            SessionChangeFlag.SHARE_SYNC
        )

        try {
            //独立sync一次sessionDetail
            val sessionKey = SessionKey(
                viewModel.bizContext.getBizInfo().getBizId(),
                session.getSessionHolder().getSession().getSessionId()
            )
            val result = SessionApi.syncSessionDetail(
                ServiceHolder.getService().getSessionService(),
                sessionKey,
                HandleOptions(false)
            ).await()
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
