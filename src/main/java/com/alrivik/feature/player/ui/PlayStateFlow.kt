/*
 * Exposes the item state stream as (seeking, canLock) pairs; each collection subscribes to the
 * source and maps every state through PlayStateMapCollector.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PlayStateFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<Pair<Boolean, Boolean>> {

    override suspend fun collect(collector: FlowCollector<Pair<Boolean, Boolean>>) {
        source.collect(PlayStateMapCollector(collector))
    }
}
