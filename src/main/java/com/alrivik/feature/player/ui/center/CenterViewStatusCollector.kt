/*
 * Applies each emitted display status to the center view, taking the portrait flag from the
 * store's current state at emission time rather than from the emitted status.
 */
package com.alrivik.feature.player.ui.center

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.FlowCollector

/**
 * 订阅 [DisplayStatus] 并把变化反映到 [CenterView]：
 * - 通知 CenterView 显示态变化（附带当前是否竖屏）；
 * - 若不是全屏，关闭 Overlay、复位并隐藏提示；
 * - 最后刷新一次 CenterView。
 */
internal class CenterViewStatusCollector(
    private val manipulator: CenterViewManipulator,
) : FlowCollector<DisplayStatus> {
    override suspend fun emit(value: DisplayStatus) {
        val cv = manipulator.centerView
        cv.updateDisplayStatus(value, manipulator.pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT)
        if (value !is DisplayStatus.FullScreen) {
            cv.setOverlayVisible(false)
            cv.reset()
            cv.hideTips()
        }
        // Refresh runs for every status, including after the non-full-screen reset.
        cv.refresh()
    }
}
