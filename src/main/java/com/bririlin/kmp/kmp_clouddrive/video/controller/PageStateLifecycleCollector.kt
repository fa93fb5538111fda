/*
 * Inside a block run through the lifecycle repeater at RESUMED, page-store state passes through
 * PageStateMapFlow and is collected by ExitStateCollector. Both objects are built anew each time
 * the block runs.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState

internal class PageStateLifecycleCollector(
    private val lifecycle: LifecycleRepeater,
    private val controller: MorePanelController
) {
    suspend fun collect() {
        lifecycle.repeatWhen(ViewLifecycleState.RESUMED) {
            val source = controller.pageStore.state
            val flow = PageStateMapFlow(source)

            val collector = ExitStateCollector(controller)
            FlowCollectHelper.collectFlow(flow, collector)
        }
    }
}
