package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitlePanelState

/**
 * Replaces the whole subtitle panel state with the given value; other subtitle fields stay
 * unchanged.
 */
class SetSubtitlePanelReducer(
    private val subtitlePanelState: SubtitlePanelState,
) : Reducer<CloudPlayerItemState> {

    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(panelState = subtitlePanelState),
        )
    }
}
