/*
 * Presents a CloudPlayerItemState flow as a Boolean flow by passing every item through
 * ManipulatorMapCollector.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将流中的每一项映射为其showManipulator
 */
class ManipulatorMapFlow(private val source: Flow<CloudPlayerItemState>) : Flow<Boolean> {

    /**
     * Cold: each collect call collects the source again, and repeated equal flags are forwarded
     * unfiltered.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ManipulatorMapCollector(collector))
    }
}
