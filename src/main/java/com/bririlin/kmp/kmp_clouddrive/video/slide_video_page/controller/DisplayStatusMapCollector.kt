/*
 * Acts as the map step inside DisplayStatusFlow: it reads displayStatus from each incoming page
 * state and sends it on to the wrapped collector.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 [com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState] 收集转换为 [DisplayStatus] 下游的映射收集器。
 */
internal class DisplayStatusMapCollector<T>(
    private val collector: FlowCollector<DisplayStatus>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The input has to be a CloudPlayerPageState, and anything else fails the cast.
        val displayStatus = (value as CloudPlayerPageState).displayStatus
        collector.emit(displayStatus)
    }
}
