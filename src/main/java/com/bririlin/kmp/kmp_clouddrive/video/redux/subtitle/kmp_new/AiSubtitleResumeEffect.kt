/*
 * Resumes the AI subtitle task through the repository's AI bridge when the AI check data lists at
 * least one supported language. It passes an AiSubtitleTaskCallback that writes the outcome back
 * into this same store.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AISubtitleRecord
import logging.LogLevel2
import logging.Logger2

class AiSubtitleResumeEffect(private val context: PlayerStats) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val state = store.stateFlow.value
        val data = state.subtitleState.subtitleCheckAIData
        val talteTiaBridge = (store as CloudPlayerItemStore).subtitleRepository.aiBridge
        // A null or empty supportLanguageList skips the resume entirely, and nothing is logged.
        if (data != null && !data.supportLanguageList.isNullOrEmpty()) {
            val record = store.stateFlow.value.subtitleState.subtitleHistoryRecord
            // The task id is logged only when the history record is an AISubtitleRecord; any other
            // record logs null.
            val report = record as? AISubtitleRecord
            Logger2.log(
                LogLevel2.INFO,
                "NewSubtitleMiddlewareAction",
                "try resume ai subtitle task=${report?.taskId}"
            )
            val api = getGuestSubtitleApi(context, store)
            // Subtitle state and fid are read again from the store here, not taken from the
            // snapshot held in state.
            talteTiaBridge.updateSubtitleState(
                state = store.stateFlow.value.subtitleState,
                data = data,
                videoFid = store.stateFlow.value.fid,
                callback = AiSubtitleTaskCallback(
                    store = store
                ),
                api = api
            )

        }

    }

}
