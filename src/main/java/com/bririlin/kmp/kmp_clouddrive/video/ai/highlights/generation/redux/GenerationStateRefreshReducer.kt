/*
 * Reducer that reapplies anchor data to highlight content that is ready. It rebuilds the displayed
 * detail from the stored sourceDetail, using the current anchorPlayData and curDuration.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux

import app.ai.highlight.AnchorHighlightApplier
import app.ai.highlight.HighlightContentState
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class GenerationStateRefreshReducer : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        // For content that is not ReadyContent, the state is returned untouched.
        val contentState = state.aiHighlightState.contentState as? HighlightContentState.ReadyContent
            ?: return state
        // Starting from sourceDetail rather than detail keeps anchors from being applied on top of
        // an earlier anchored result.
        val refreshed = AnchorHighlightApplier.applyAnchors(
            source = contentState.sourceDetail,
            anchorData = state.anchorPlayData?.data,
            durationMs = state.curDuration.toLong()
        )
        // When the detail is equal, the original state object is returned instead of a copy.
        if (refreshed == contentState.detail) {
            return state
        }
        return state.copy(
            aiHighlightState = state.aiHighlightState.copy(
                contentState = contentState.copy(detail = refreshed)
            )
        )
    }
}
