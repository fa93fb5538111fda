/*
 * Pairs the display status and orientation from the controller's page state and collects the pairs
 * with PairStateCollector inside repeatOnLifecycle with the RESUMED state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import kotlinx.coroutines.flow.map

class PanelLifecycleCollector(
    private val lifecycle: LifecycleRepeater,
    private val controller: MorePanelController
) {
    /**
     * Suspends for as long as repeatOnLifecycle does. The map builds one new Pair for each page
     * state value.
     */
    suspend fun start() {
        lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {

            FlowCollectHelper.collect(
                controller.pageStore.stateFlow().map { state ->
                    state.displayStatus to state.orientation
                },
                PairStateCollector(controller)
            )

        }
    }
}
