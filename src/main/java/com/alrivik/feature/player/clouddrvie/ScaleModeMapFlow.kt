/*
 * Exposes item states as a flow of scale modes: each collect call wraps the caller's collector in
 * a ScaleModeMapCollector and collects the upstream through it.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ScaleModeMapFlow(
    private val upstream: Flow<CloudPlayerItemState>
) : Flow<VideoScaleMode> {
    override suspend fun collect(collector: FlowCollector<VideoScaleMode>) {
        val downstream = ScaleModeMapCollector<CloudPlayerItemState>(collector)
        upstream.collect(downstream)
    }
}
