/*
 * Emits one pair per incoming state, with no filtering of repeats. The first element is
 * speedUpStatus and the second is the showDownloadSpeed value.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus
import kotlinx.coroutines.flow.FlowCollector

class SpeedUpFlowCollector(private val downstream: FlowCollector<Pair<SpeedUpStatus, Int>>) :
    FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        downstream.emit(value.speedUpStatus to value.showDownloadSpeed)
    }
}
