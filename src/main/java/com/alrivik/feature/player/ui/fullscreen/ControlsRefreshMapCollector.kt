/*
 * Maps each player item state to a triple of its current entry resolution, audio state and
 * HDR-rendered flag, then forwards it downstream.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.base.model.ex.currEntryResolution
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import kotlinx.coroutines.flow.FlowCollector

class ControlsRefreshMapCollector(
    private val downstream: FlowCollector<Triple<Resolution?, AudioState, Boolean>>
) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        // Triple is a data class, so distinctUntilChanged in ControlsRefreshLambda compares these
        // three fields pairwise, using each field's own equals.
        downstream.emit(Triple(value.currEntryResolution(), value.audioState, value.kernelHdrRendered))
    }
}
