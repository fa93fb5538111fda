/*
 * Maps each CloudPlayerItemState to its playFrom field and forwards it to the wrapped collector,
 * suspending until that collector returns.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

class PlayFromMapCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        collector.emit(value.playFrom)
    }
}
