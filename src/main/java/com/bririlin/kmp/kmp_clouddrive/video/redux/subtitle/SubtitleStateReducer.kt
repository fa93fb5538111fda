/*
 * Replaces an item's whole subtitle state with the one given at construction and refreshes two
 * derived fields in it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleUsageTracker
import subtitle4.FeatureFlags

class SubtitleStateReducer(
    private val subtitleState: SubtitleState
) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val currentState = state
        val updatedState = currentState.copy(
            subtitleState = this.subtitleState,
        )
        // Derived values are computed from the state that already holds the new subtitle state
        val subtitleFlags = FeatureFlags.subtitleFlags(updatedState)
        val subtitleLabel = SubtitleUsageTracker.getSubtitleLabel(updatedState)
        // Any subtitleFlags or subtitleLabel carried by the incoming subtitle state are
        // overwritten, while its other fields are kept as given. The rest of the item state comes
        // unchanged from the original state.
        return currentState.copy(
            subtitleState = updatedState.subtitleState.copy(
                subtitleFlags = subtitleFlags,
                subtitleLabel = subtitleLabel,
            )
        )
    }
}
