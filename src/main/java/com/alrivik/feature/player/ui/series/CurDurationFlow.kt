/*
 * Views an item-state flow as current durations: each collect starts a fresh upstream collection
 * through a new CurDurationCollector.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CurDurationFlow(private val upstream: Flow<CloudPlayerItemState>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(CurDurationCollector(collector))
    }
}
