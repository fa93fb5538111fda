/*
 * Forwards each item state's seeking flag downstream unfiltered; repeats are dropped only after
 * pairing, by distinctUntilChanged.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class SeekingFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        collector.emit(value.seeking)
    }
}
