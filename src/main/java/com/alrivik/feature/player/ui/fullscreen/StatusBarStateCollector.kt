/*
 * Pushes each emitted status bar state into the manipulator's status bar view, setting the time
 * before the battery.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.StatusBarState
import kotlinx.coroutines.flow.FlowCollector

internal class StatusBarStateCollector(private val manipulator: FullScreenManipulator) : FlowCollector<StatusBarState?> {
    // Missing state values fall back to defaults
    override suspend fun emit(value: StatusBarState?) = value.run {
        manipulator.statusBarView.setTime(this?.time ?: "00:00")
        // A null state shows battery 50, not charging and not power saving, while a state with
        // battery 80 shows 80.
        manipulator.statusBarView.updateBatteryLevel(this?.battery ?: 50, this?.isCharging ?: false, this?.isPowerSaveMode ?: false)
    }
}
