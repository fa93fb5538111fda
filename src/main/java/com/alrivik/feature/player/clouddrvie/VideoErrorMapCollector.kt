/*
 * Lets a Boolean collector consume a CloudPlayerItemState stream by passing on each state's
 * videoError flag.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将原流中的每一项映射为其videoError后转发
 */
class VideoErrorMapCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: a value that is not a CloudPlayerItemState, including null, throws here.
        collector.emit((value as CloudPlayerItemState).videoError)
    }
}
