/*
 * Maps each item state to its seeking flag; every collect call subscribes to upstream again, since
 * this flow holds no state.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SeekingFlow(
    private val upstream: Flow<CloudPlayerItemState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SeekingFlowCollector(collector))
    }
}
