/*
 * Maps each item state to its curDuration and forwards that Int downstream, one emission for each
 * upstream value.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class CurDurationCollector(private val downstream: FlowCollector<Int>) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        downstream.emit(value.curDuration)
    }
}
