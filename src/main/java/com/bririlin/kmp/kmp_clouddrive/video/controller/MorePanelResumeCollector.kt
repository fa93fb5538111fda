/*
 * Runs a ResumeBlock built from the controller through the lifecycle repeater's repeatOnLifecycle
 * for the RESUMED state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState

/**
 * More Panel Resume 阶段收集器。
 *
 * repeatOnLifecycle(RESUMED) 等价逻辑。
 */
internal class MorePanelResumeCollector(
    private val lifecycle: LifecycleRepeater,
    private val controller: MorePanelController
) {
    /**
     * Returns only when repeatOnLifecycle returns.
     */
    suspend fun start() {
        lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {
            ResumeBlock(controller)
        }
    }
}
