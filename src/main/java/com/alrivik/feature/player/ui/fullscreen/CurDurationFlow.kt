/*
 * Maps a flow of player item states to their curDuration values, collecting the source again on
 * each collect call.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class CurDurationFlow<T : CloudPlayerItemState>(
    private val source: Flow<T>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Values arrive in source order, one per state.
        val safeCollector = CurDurationCollector<T>(collector)
        source.collect(safeCollector)
    }
}
