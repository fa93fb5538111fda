/*
 * Reducer that installs a given highlight detail as ready content. It applies the current anchors
 * and duration, and it stores both the anchored result and the raw source. It sets generation to
 * CancelledState, which Generate reports as success, and marks the entry supported.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux

import app.ai.highlight.AnchorHighlightApplier
import app.ai.highlight.FilterSelection
import app.ai.highlight.HighlightContentState
import app.ai.highlight.HighlightData
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import highlight.CancelledState

internal class HighlightDetailReducer(
    private val detail: HighlightData,
) : Reducer<CloudPlayerItemState> {

    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val anchorData = state.anchorPlayData?.data
        // The raw detail is also kept as sourceDetail, so GenerationStateRefreshReducer can redo
        // this step later from unanchored data.
        val readyDetail = AnchorHighlightApplier.applyAnchors(
            source = detail,
            anchorData = anchorData,
            durationMs = state.curDuration.toLong()
        )
        // The whole content is replaced on each call, so any earlier filter choice resets to a
        // default FilterSelection.
        return state.copy(
            aiHighlightState = state.aiHighlightState.copy(
                generationState = CancelledState,
                contentState = HighlightContentState.ReadyContent(
                    detail = readyDetail,
                    sourceDetail = detail,
                    selectionState = FilterSelection(),
                ),
                entrySupported = true,
            )
        )
    }
}
