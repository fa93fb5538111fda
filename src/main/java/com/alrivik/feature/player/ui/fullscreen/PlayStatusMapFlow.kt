/*
 * A flow of play statuses derived from a source of item states, with each state mapped through
 * PlayStatusMapCollector.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayStatusMapFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<PlayStatus> {
    override suspend fun collect(collector: FlowCollector<PlayStatus>) {
        // Every collect call collects source again, with the caller's collector wrapped.
        source.collect(PlayStatusMapCollector(collector))
    }
}
