/*
 * Sets the subtitle type field on an item state to the integer given at construction, and copies
 * all other subtitle and item fields unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class SubtitleTypeReducer(
    private val type: Int
) : Reducer {
    override fun reducer(state: Any): Any {
        val playerState: CloudPlayerItemState = state as CloudPlayerItemState
        return playerState.copy(
            subtitleState = playerState.subtitleState.copy(
                type = this.type
            )
        )
    }
}
