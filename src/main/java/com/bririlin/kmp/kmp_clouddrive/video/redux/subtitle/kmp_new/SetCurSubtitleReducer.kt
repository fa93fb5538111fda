/*
 * Makes the given SubtitleInfo the current subtitle, leaving every other subtitle field unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

class SetCurSubtitleReducer(
    private val subtitle: SubtitleInfo,
) : Reducer<CloudPlayerItemState> {

    /**
     * The same instance is stored, so later changes to its fields also appear in state.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(curSubtitleInfo = subtitle),
        )
    }
}
