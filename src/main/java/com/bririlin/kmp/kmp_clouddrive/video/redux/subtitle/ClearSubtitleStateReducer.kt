/*
 * Reducer that sets pendingSubtitleInfo in the item's subtitle state to null, leaving every other
 * subtitle and item field as it was.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class ClearSubtitleStateReducer :
    ReducerAction<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(subtitleState = state.subtitleState.copy(pendingSubtitleInfo = null))
    }
}
