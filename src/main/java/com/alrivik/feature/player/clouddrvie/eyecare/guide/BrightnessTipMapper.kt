/*
 * Turns the page state and the controller's current screen brightness into an eye-care hint. It
 * scales the saved brightness to a fraction, compares it with the system value, and returns a
 * too-bright or too-dark message when the gap reaches the configured threshold. The Unit tick is
 * unused, so a call depends only on the pair and the controller's brightness.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareGuideTechnicalConfig

internal class BrightnessTipMapper(
    private val controller: EyeCareGuideController,
    private val guideConfig: EyeCareGuideTechnicalConfig,
) {
    operator fun invoke(
        conditions: Pair<CloudPlayerPageState, CloudPlayerItemState>,
        @Suppress("UNUSED_PARAMETER") tick: Unit,
    ): String? {
        val pageState = conditions.first
        // Null unless the app is in the foreground and full screen. The result is dropped at the
        // end when this is null, so both hints need those conditions.
        val current = pageState.takeIf { it.isAppForeground && it.displayStatus is DisplayStatus.FullScreen }
        // A null system brightness returns null before any comparison.
        val systemBrightness = controller.screenBrightness ?: return null
        // Saved brightness is kept as 1..255; scale it to a fraction
        val savedBrightness = pageState.eyeCareState
            .settings
            .brightness
            ?.takeIf { it in 1..255 }
            ?.let { it / 255f }
            ?: return null

        return when {
            // Example: a saved 128 becomes about 0.502. With system brightness 0.8 and a threshold
            // of 0.2, the gap of 0.298 selects the too-bright hint. Saved values outside 1..255
            // have already returned null.
            systemBrightness - savedBrightness >= guideConfig.brightnessDifferenceThreshold ->
                "屏幕偏亮，试试护眼模式，自动调节亮度"

            savedBrightness - systemBrightness >= guideConfig.brightnessDifferenceThreshold ->
                "屏幕偏暗，试试护眼模式，自动调节亮度"

            else -> null
        }.takeIf { current != null }
    }
}
