/*
 * On each collect call, collects the source item-state flow and emits the prepared and projection
 * pair for every state it receives.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreparedProjectionFlow(private val source: Flow<CloudPlayerItemState>) : Flow<Pair<Boolean, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<Boolean, Boolean>>) {
        source.collect(PreparedProjectionCollector(collector))
    }
}
