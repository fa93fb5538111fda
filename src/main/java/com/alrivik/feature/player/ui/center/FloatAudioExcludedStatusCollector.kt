/*
 * For every status other than FloatAudio, updates the center view with portrait and full-screen
 * flags read from the store's current state.
 */
package com.alrivik.feature.player.ui.center

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.FlowCollector

/**
 * 非 FloatAudio 状态时，按当前是否竖屏、是否全屏更新 CenterView。
 */
internal class FloatAudioExcludedStatusCollector(
    private val manipulator: CenterViewManipulator,
) : FlowCollector<DisplayStatus> {
    override suspend fun emit(value: DisplayStatus) {
        if (value !is DisplayStatus.FloatAudio) {
            // Both flags come from the latest store snapshot, not from the emitted value.
            manipulator.centerView.updateFloatAudioExcluded(
                manipulator.pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT,
                manipulator.pageStore.state.value.displayStatus is DisplayStatus.FullScreen,
            )
        }
    }
}
