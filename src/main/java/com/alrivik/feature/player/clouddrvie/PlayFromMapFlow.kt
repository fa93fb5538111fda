/*
 * Exposes a state flow's playFrom field as a Flow<Int>; the StateFlow skips only states equal as a
 * whole, so a change in another field re-sends an unchanged playFrom.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/**
 * 这个是不会忽略相同值的
 */
class PlayFromMapFlow(
    private val upstream: StateFlow<CloudPlayerItemState>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(PlayFromMapCollector(collector))
    }
}
