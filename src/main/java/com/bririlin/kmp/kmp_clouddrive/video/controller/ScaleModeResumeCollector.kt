/*
 * While the lifecycle is RESUMED, watches the item state store's flow and passes each
 * videoScaleMode to the panel through setScaleMode.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * RESUMED 阶段收集 item state 的 videoScaleMode，并转发给面板 setScaleMode。
 */
internal class ScaleModeResumeCollector(
    private val lifecycle: LifecycleRepeater,
    private val controller: MorePanelController
) {
    suspend fun start() {
        // The block is what repeatOnLifecycle runs for RESUMED, so the collection lasts only as
        // long as that run.
        lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {
            FlowCollectHelper.collect(
                controller.itemStateStore.itemStateFlow()
                    .map { it.videoScaleMode },
                object : FlowCollector<VideoScaleMode?> {
                    override suspend fun emit(value: VideoScaleMode?) {
                        // panelViewOf() is called again for every value, and when it returns null
                        // that value is skipped.
                        controller.panelViewOf()?.setScaleMode(value)
                    }
                }
            )
        }
    }
}
