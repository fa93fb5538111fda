/*
 * Views an item-state flow as seeking flags; each collect re-collects upstream through a fresh
 * SeekingCollector and passes repeats through unfiltered.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SeekingFlow(
    private val upstream: Flow<CloudPlayerItemState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SeekingCollector(collector))
    }
}
