/*
 * Reduces each item state to a pair, with the prepared flag first and the projection flag second,
 * and passes it downstream.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

class PreparedProjectionCollector(private val downstream: FlowCollector<Pair<Boolean, Boolean>>) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        downstream.emit(Pair(value.isPrepared, value.projection.isProjection))
    }
}
