/*
 * Reducer that replaces only the realtime subtitle part of a player item's subtitle state with the
 * value given at construction. It logs that value at INFO first.
 */
package com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.redux

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleState
import logging.LogLevel2
import logging.Logger2

class RealtimeSubtitleReducer(private val realtimeSubtitleState: RealtimeSubtitleState) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        Logger2.log(LogLevel2.INFO, "UpdateRealtimeSubtitleState", realtimeSubtitleState.toString())
        // The nested copy keeps every other field of subtitleState and of the item state
        // unchanged.
        return state.copy(
            subtitleState = state.subtitleState.copy(realtimeSubtitleState = realtimeSubtitleState)
        )
    }
}
