/*
 * Clears only the pending subtitle of a player item state; the input must be a
 * CloudPlayerItemState or the cast throws.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class ResetSubtitleStateReducer() : Reducer<Any> {

    override fun reducer(state: Any): Any {
        val state = state as CloudPlayerItemState
        val nextState = state.subtitleState.copy(pendingSubtitleInfo = null)
        return state.copy(subtitleState = nextState)
    }
}
