/*
 * A lazy flow of progress values: nothing runs until collect, which collects the upstream state
 * flow through a ProgressMapCollector wrapping the caller's collector.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressMapFlow(
    private val upstream: Flow<CloudPlayerItemState>
) : Flow<Int?> {

    override suspend fun collect(collector: FlowCollector<Int?>) {
        upstream.collect(ProgressMapCollector(collector))
    }
}
