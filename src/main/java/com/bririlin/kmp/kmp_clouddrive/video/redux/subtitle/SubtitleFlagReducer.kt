/*
 * Sets the subtitle enable flag on an item state to the value given at construction, copying the
 * state so that only this one field changes.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class SubtitleFlagReducer(
    private val enabled: Boolean
) : Reducer<Any> {
    override fun reducer(state: Any): Any {
        val playerState: CloudPlayerItemState = state as CloudPlayerItemState
        return playerState.copy(
            subtitleState = playerState.subtitleState.copy(
                enable = this.enabled
            )
        )
    }
}
