package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each upstream player state to an Int before it reaches the downstream collector.
internal class PlayerStateMapFlow(
    private val upstream: Flow<CloudPlayerItemState>,
) : Flow<Int> {
    /**
     * Every collect subscribes to upstream anew, so nothing is shared or cached between
     * collectors.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(ProgressMapCollector(collector))
    }
}
