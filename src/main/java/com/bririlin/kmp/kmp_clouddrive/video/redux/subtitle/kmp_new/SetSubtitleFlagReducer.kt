/*
 * Sets the showSubtitle flag in subtitleState to the given value and copies every other field
 * unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class SetSubtitleFlagReducer(
    private val visible: Boolean,
) : Reducer<CloudPlayerItemState> {

    /**
     * Applying this reducer again with the same value gives an equal state.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(showSubtitle = visible),
        )
    }
}
