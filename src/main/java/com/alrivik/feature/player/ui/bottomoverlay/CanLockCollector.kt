/*
 * Maps each player item state to its play-speed gesture lock flag and forwards that Boolean to the
 * wrapped collector.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

class CanLockCollector(
    val collector: FlowCollector<Boolean>,
) : FlowCollector<CloudPlayerItemState> {

    override suspend fun emit(value: CloudPlayerItemState) {
        collector.emit(value.playSpeedGestureUi.canLock)
    }
}
