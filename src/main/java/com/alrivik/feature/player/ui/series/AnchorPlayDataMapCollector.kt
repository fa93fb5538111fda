/*
 * Pulls anchorPlayData out of each item state and forwards it to the wrapped collector, acting as
 * a hand-written map stage.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class AnchorPlayDataMapCollector(private val collector: FlowCollector<Any?>): FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a CloudPlayerItemState throws ClassCastException here.
        val anchorPlayData = (value as CloudPlayerItemState).anchorPlayData
        collector.emit(anchorPlayData)
    }
}
