/*
 * Cold flow of (width, height, scale mode) triples. Each collect subscribes to the item-state flow
 * and maps every state through VideoSizeMapCollector.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VideoSizeFlow(
    private val upstream: Flow<CloudPlayerItemState>,
) : Flow<Triple<Int?, Int?, VideoScaleMode>> {
    override suspend fun collect(collector: FlowCollector<Triple<Int?, Int?, VideoScaleMode>>) {
        upstream.collect(VideoSizeMapCollector(collector))
    }
}
