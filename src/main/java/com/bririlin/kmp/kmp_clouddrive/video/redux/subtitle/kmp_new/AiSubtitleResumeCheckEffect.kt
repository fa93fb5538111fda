/*
 * Resubmits an unfinished AI subtitle task for the current video item. It proceeds only when the
 * pending subtitle has AI info, the AI check data is present and the video fid is non-empty. It
 * then starts observing the subtitle store and submits the pending info with a callback that
 * discards every outcome.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaResultData
import subtitle4.TalteTiaResultCallback

class AiSubtitleResumeCheckEffect(
    private val context: PlayerStats,
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Requires the store to be a CloudPlayerItemStore; the cast throws ClassCastException for
        // any other Store.
        val subtitleRepository = (store as CloudPlayerItemStore).subtitleRepository
        val aiBridge = subtitleRepository.aiBridge
        val state = store.stateFlow.value
        val pendingSubtitleInfo = state.subtitleState.pendingSubtitleInfo
        // Each guard returns with no side effects, so nothing is observed or submitted unless all
        // four conditions hold.
        if (pendingSubtitleInfo == null) {
            return
        }
        if (pendingSubtitleInfo.aiInfo == null) {
            return
        }
        if (state.subtitleState.subtitleCheckAIData == null) {
            return
        }
        if (state.fid.isEmpty()) {
            return
        }
        observeSubtitleStore(store, context)
        // Both callback methods are empty, so this path neither logs nor dispatches on a result or
        // a failure.
        val callback = object : TalteTiaResultCallback {
            override fun onResult(
                taskId: String,
                bilingual: Int,
                loadTips: String?,
                data: TalteTiaResultData
            ) {
                // ignore
            }

            override fun onFailed(
                code: Int,
                errorMessage: String,
                taskId: String,
                type: Int,
                data: TalteTiaResultData?
            ) {
                // ignore
            }

        }
        submitAiSubtitleTranslate(
            context,
            store,
            aiBridge,
            state,
            pendingSubtitleInfo,
            callback
        )
    }
}
