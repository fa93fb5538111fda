/*
 * Forwards the playUrl of every incoming state, even when it matches the previous value.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

class PlayUrlFlowCollector(private val downstream: FlowCollector<String?>) :
    FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        downstream.emit(value.playUrl)
    }
}
