/*
 * Converts each orientation into a portrait flag for the center view layout, then has the
 * manipulator recompute the play-speed mask.
 */
package com.alrivik.feature.player.ui.center

import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.FlowCollector

/**
 * 订阅 [ScreenOrientation] 并应用：将布局切到横屏/竖屏，并刷新倍速遮罩。
 */
internal class ScreenOrientationCollector(
    private val manipulator: CenterViewManipulator,
) : FlowCollector<ScreenOrientation> {
    override suspend fun emit(value: ScreenOrientation) {
        // Any orientation other than PORTRAIT selects the landscape layout.
        manipulator.centerView.setLayout(value == ScreenOrientation.PORTRAIT)
        manipulator.updatePlaySpeedMask()
    }
}
