/*
 * Maps a flow of player item states to their isAnimatingToSeries flags, collecting the source
 * again on every collect call.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class IsAnimatingToSeriesFlow<T : CloudPlayerItemState>(
    private val source: Flow<T>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Consecutive equal flags are all emitted, not deduplicated.
        val safeCollector = IsAnimatingToSeriesCollector<T>(collector)
        source.collect(safeCollector)
    }
}
