/*
 * While the lifecycle is at least RESUMED, maps the item store's state to curPosition and hands
 * that flow to FlowCollectHelper with a SeekPreviewCollector. The collector itself skips positions
 * when no drag is in progress.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

internal class SeekPreviewLifecycleBlock(
    private val manipulator: CenterViewManipulator,
) {
    suspend fun run() {
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            FlowCollectHelper.collectFlow(
                manipulator.itemStore.stateFlow()
                    .map { it.curPosition }
                ,
                SeekPreviewCollector(manipulator)
            )
        }
    }
}
