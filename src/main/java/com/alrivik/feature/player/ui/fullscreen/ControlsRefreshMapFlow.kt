/*
 * A flow that yields the resolution, audio and HDR triple for every state the source emits, with
 * no filtering of its own.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ControlsRefreshMapFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<Triple<Resolution?, AudioState, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Triple<Resolution?, AudioState, Boolean>>) {
        // Each collect call collects source anew and wraps the given collector, so every source
        // state is mapped before it reaches that collector.
        source.collect(ControlsRefreshMapCollector(collector))
    }
}
