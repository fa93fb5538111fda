/*
 * Maps each page state to its long-press play speed and forwards every value to the panel view,
 * skipping the call while the view is null. There is no lifecycle gating here.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * 长按播放倍速变化同步到 panel view。
 */
internal class PlaySpeedObserver(private val controller: MorePanelController) {

    suspend operator fun invoke() {
        // No distinctUntilChanged is applied, so the same speed may be sent again when other
        // page-state fields change.
        val playSpeedFlow = controller.pageStore.stateFlow()
            .map { it.longPressPlaySpeed }
        FlowCollectHelper.collectFlow(playSpeedFlow, FlowCollector<PlaySpeed> { playSpeed ->
            controller.panelView?.setPlaySpeed(playSpeed)
        })
    }
}
