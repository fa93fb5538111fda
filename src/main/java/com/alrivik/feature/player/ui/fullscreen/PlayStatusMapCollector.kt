/*
 * Takes the play status from each item state and emits it downstream, one status per state.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.flow.FlowCollector

class PlayStatusMapCollector(
    private val downstream: FlowCollector<PlayStatus>
) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        // Every state is forwarded, even when its status is unchanged, because deduplication
        // happens later in PlayStateLambda.
        downstream.emit(value.playStatus)
    }
}
