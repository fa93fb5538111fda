/*
 * Adapts a collector of PlayInfo values so it can be fed CloudPlayerItemState. Each state is
 * reduced to its playInfo and forwarded in the order it arrives.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将状态映射为playInfo的flow
 */
class PlayInfoMapCollector(
    private val downstream: FlowCollector<PlayInfo?>
) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        downstream.emit(value.playInfo)
    }
}
