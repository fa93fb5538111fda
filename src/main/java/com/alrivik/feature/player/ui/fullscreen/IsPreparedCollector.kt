/*
 * Forwards the isPrepared flag of each incoming player item state to the wrapped Boolean
 * collector, one emission per upstream value.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class IsPreparedCollector<T : CloudPlayerItemState>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        return collector.emit(value.isPrepared)
    }

}
