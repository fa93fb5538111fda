/*
 * Maps each CloudPlayerItemState to a pair of its seeking flag and the speed gesture UI's canLock
 * flag, then forwards the pair downstream.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class PlayStateMapCollector(
    private val collector: FlowCollector<Pair<Boolean, Boolean>>
) : FlowCollector<CloudPlayerItemState> {

    override suspend fun emit(value: CloudPlayerItemState) {
        collector.emit(Pair(value.seeking, value.playSpeedGestureUi.canLock))
    }
}
