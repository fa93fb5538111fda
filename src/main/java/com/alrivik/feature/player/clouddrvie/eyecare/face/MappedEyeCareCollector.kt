/*
 * Maps each page state to whether eye-care detection should run: foreground viewing mode with the
 * reminder status Enabled. One boolean is emitted per upstream value, repeats included.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.FlowCollector
import app.display.ViewingDistanceStatus

/**
 * 映射为是否启用护眼检测：前台观看模式且状态为 Enabled。
 */
class MappedEyeCareCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a page state throws here.
        val state = value as CloudPlayerPageState
        val active = state.isInForegroundViewingMode() &&
            state.eyeCareState.viewingDistanceReminderState.status == ViewingDistanceStatus.Enabled
        collector.emit(active)
    }
}
