/*
 * Lets a Boolean collector consume a CloudPlayerItemState stream by passing on each state's
 * showManipulator flag.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将原流中的每一项映射为其showManipulator后转发
 */
class ManipulatorMapCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: a value that is not a CloudPlayerItemState, including null, throws here.
        collector.emit((value as CloudPlayerItemState).showManipulator)
    }
}
