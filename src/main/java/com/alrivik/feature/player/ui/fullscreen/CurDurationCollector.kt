/*
 * Adapts an Int collector into a collector of player item states, forwarding each state's
 * curDuration value downstream unchanged.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class CurDurationCollector<T : CloudPlayerItemState>(
    private val collector: FlowCollector<Int>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        return collector.emit(value.curDuration)
    }

}
