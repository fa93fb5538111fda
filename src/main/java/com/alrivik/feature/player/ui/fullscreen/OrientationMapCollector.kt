/*
 * Maps each page state to its orientation, paired with a flag that is true only when settings
 * allow speed lock and the display is full screen.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import kotlinx.coroutines.flow.FlowCollector

/** 从 [CloudPlayerPageState] 读 screenOrientation 等字段，转换为 Pair<ScreenOrientation, Boolean>（屏幕方向 + 全屏下倍速锁定是否可用） */
class OrientationMapCollector(
    private val downstream: FlowCollector<Pair<ScreenOrientation, Boolean>>,
) : FlowCollector<CloudPlayerPageState> {
    override suspend fun emit(value: CloudPlayerPageState) {
        // PlayerSettings is read on each emission, so a settings change appears only with the next
        // page state.
        downstream.emit(
            Pair(
                value.screenOrientation,
                PlayerSettings.isSpeedLockAvailable && value.displayStatus is DisplayStatus.FullScreen,
            )
        )
    }
}
