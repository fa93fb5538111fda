/*
 * Makes a subtitle current: it records the outgoing subtitle as no longer in use and the new one
 * as in use, clears pendingSubtitleInfo, and sets subtitleLabel from the resulting state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

class SetCurrentSubtitleReducer(private val subtitle: SubtitleInfo) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val s = state
        val oldSubtitle = s.subtitleState.curSubtitleInfo
        if (oldSubtitle != null) {
            // recordUsage runs each time the reducer runs, and both calls receive the state from
            // before the change.
            SubtitleUsageTracker.recordUsage(oldSubtitle, s, false)
        }
        SubtitleUsageTracker.recordUsage(subtitle, s,  true)

        val stateWithNewSubtitle = s.copy(
            subtitleState = s.subtitleState.copy(
                curSubtitleInfo = subtitle,
                pendingSubtitleInfo = null
            )
        )
        // The label is computed from the state that already holds the new subtitle, so it reflects
        // the incoming one.
        val newLabel = SubtitleUsageTracker.getSubtitleLabel(stateWithNewSubtitle)

        return s.copy(
            subtitleState = stateWithNewSubtitle.subtitleState.copy(
                subtitleLabel = newLabel
            )
        )
    }
}
