/*
 * Maps each incoming CloudPlayerItemState to one flags-and-lock-status pair and does not filter
 * out repeated values.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import kotlinx.coroutines.flow.FlowCollector

class LockStatusFlowCollector(private val downstream: FlowCollector<Pair<Triple<Boolean, Boolean, Boolean>, LockStatus>>) :
    FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        // Keep this Triple order: LockStatusCollector destructures it as showManipulator, seeking,
        // canLock.
        downstream.emit(
            Triple(
                value.showManipulator,
                value.seeking,
                value.playSpeedGestureUi.canLock
            ) to value.lockStatus
        )
    }
}
