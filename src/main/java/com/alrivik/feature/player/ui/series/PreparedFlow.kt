/*
 * Views an item-state flow as prepared flags by collecting upstream through a new
 * PreparedCollector whenever this flow is collected.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PreparedFlow(private val upstream: Flow<CloudPlayerItemState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PreparedCollector(collector))
    }
}
