/*
 * Reducer that sets the player item's realtime subtitle resume state to the value given at
 * construction, logging it at INFO before copying.
 */
package com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.redux

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import logging.LogLevel2
import logging.Logger2
import media.RealtimeSubtitleResumeState

class ResumeStateReducer(private val resumeState: RealtimeSubtitleResumeState) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        Logger2.log(LogLevel2.INFO, "UpdateRealtimeSubtitleResumeState", resumeState.toString())
        // Only this top-level field changes, and subtitleState is left as it is.
        return state.copy(
            realtimeSubtitleResumeState = resumeState
        )
    }
}
