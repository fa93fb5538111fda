/*
 * Forwards each player item state's curDuration to the wrapped Int collector, so wrapping
 * ProgressCollector turns item updates into progress refreshes.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressMapCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        collector.emit(value.curDuration)
    }
}
