/*
 * Decides whether playback counts as long watching: foreground, full screen, and play time at or
 * above the configured minutes.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareGuideTechnicalConfig

internal class LongWatchingCondition(private val guideConfig: EyeCareGuideTechnicalConfig) {
    operator fun invoke(pageState: CloudPlayerPageState, playTime: Long): Boolean {
        val fullScreen = pageState.displayStatus is DisplayStatus.FullScreen
        // Example: longWatchingMinutes 30 needs playTime of at least 1,800,000 ms.
        return pageState.isAppForeground && fullScreen && playTime >= guideConfig.longWatchingMinutes * 60_000L
    }
}
