/*
 * Clears the current subtitle on an item state and leaves every other subtitle field, including
 * the pending and last entries, as it was.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class SubtitleClearReducer : Reducer<Any> {
    override fun reducer(state: Any): Any {
        val playerState = state as CloudPlayerItemState
        return playerState.copy(
            subtitleState = playerState.subtitleState.copy(curSubtitleInfo = null)
        )
    }
}
