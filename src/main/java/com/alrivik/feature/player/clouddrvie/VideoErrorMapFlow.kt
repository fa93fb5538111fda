/*
 * Presents a CloudPlayerItemState flow as a Boolean flow by passing every item through
 * VideoErrorMapCollector.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将流中的每一项映射为其videoError
 */
class VideoErrorMapFlow(private val source: Flow<CloudPlayerItemState>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Cold: each collect call collects the source again, and repeated equal flags are
        // forwarded unfiltered.
        source.collect(VideoErrorMapCollector(collector))
    }
}
