/*
 * Maps a flow of player item states to their isPrepared flags by collecting the source again on
 * each collect call.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class IsPreparedFlow<T : CloudPlayerItemState>(
    private val source: Flow<T>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        val safeCollector = IsPreparedCollector<T>(collector)
        // Suspends until the source flow completes or is cancelled.
        source.collect(safeCollector)
    }
}
