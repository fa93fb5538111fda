/*
 * Acts as the map step of ScreenOrientationFlow: it reads screenOrientation from each incoming
 * page state and emits it to the wrapped collector in arrival order.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 [CloudPlayerPageState] 映射为屏幕方向的内部收集器。
 *
 * 该收集器取出 [CloudPlayerPageState.screenOrientation] 字段，并将其发送至下游收集器。
 */
internal class ScreenOrientationMapCollector<T>(
    private val collector: FlowCollector<ScreenOrientation>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The value has to be a CloudPlayerPageState. While the downstream emit is suspended, the
        // upstream producer is held back too.
        val screenOrientation = (value as CloudPlayerPageState).screenOrientation
        collector.emit(screenOrientation)
    }
}
