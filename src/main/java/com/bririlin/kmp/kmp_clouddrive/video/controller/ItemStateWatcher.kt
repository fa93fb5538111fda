/*
 * Collects the item store's state flow, mapped through mapContentKey, into an ItemStateCollector
 * bound to the same controller, inside a block the lifecycle repeater runs for RESUMED.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState

internal class ItemStateWatcher(
    private val lifecycle: LifecycleRepeater,
    private val controller: MorePanelController,
) {

    /**
     * Returns only when repeatOnLifecycle returns.
     */
    suspend fun run() {
        lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {
            FlowCollectHelper.collectFlow(
                controller.itemStore.stateFlow.mapContentKey(),
                ItemStateCollector(controller),
            )
        }
    }
}
