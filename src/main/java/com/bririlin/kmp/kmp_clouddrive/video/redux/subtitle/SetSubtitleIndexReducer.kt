/*
 * Reducer that replaces only the index in the item's subtitle state with the given value. The
 * value is stored without checks, so any Int, negatives included, passes through.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState

class SetSubtitleIndexReducer(private val index: Int) :
    ReducerAction<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val subtitleState: SubtitleState = state.subtitleState
        return state.copy(subtitleState = subtitleState.copy(index = index))
    }
}
