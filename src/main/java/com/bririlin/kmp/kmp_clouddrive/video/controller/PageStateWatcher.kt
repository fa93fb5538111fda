/*
 * Keeps the controller's panel status text in step with the page store: page states pass through
 * PageStateMapFlow to ExitStateCollector, which skips the update when no panel view exists.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState

internal class PageStateWatcher(
    private val lifecycle: LifecycleRepeater,
    private val controller: MorePanelController,
) {

    suspend fun run() {
        // The collection runs inside the block handed to the repeater for RESUMED.
        lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {
            FlowCollectHelper.collectFlow(
                PageStateMapFlow(controller.pageStore.stateFlow),
                ExitStateCollector(controller),
            )
        }
    }
}
