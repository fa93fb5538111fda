/*
 * Maps a flow of player item states to their guest saveAsStatus codes, collecting the source again
 * on each collect call.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class SaveAsStatusFlow<T : CloudPlayerItemState>(
    private val source: Flow<T>
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        val safeCollector = SaveAsStatusCollector<T>(collector)
        // Null values are passed downstream as they are.
        source.collect(safeCollector)
    }
}
