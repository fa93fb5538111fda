/*
 * Feeds the timing exit state from the page store into a collector that shows it as the panel's
 * error message.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map

internal class TimingExitWatcher(
    private val controller: MorePanelController,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        FlowCollectHelper.collect(
            flow = controller.pageStore.stateFlow().map { it.timingExitState },
            collector =
                TimingExitCollector(
                    controller = controller,
                ),
        )
    }
}
