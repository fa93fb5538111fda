/*
 * While the lifecycle is RESUMED, item-store state is mapped by tipStateMap and fed to a
 * TipStateCollector; leaving RESUMED cancels collection, and each resume restarts it.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlin.jvm.internal.Ref

internal suspend fun SeriesMiniManipulator.collectTipStateWhileResumed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // fresh "last shown" state for every resumed period
        val lastShow = Ref.BooleanRef()
        // Collector and BooleanRef are built inside the block, so the collector reads and updates
        // one shared flag only within a single resumed period.
        FlowCollectHelper.collect(
            tipStateMap(itemStore.stateFlow()),
            TipStateCollector<Any?>(this@collectTipStateWhileResumed, lastShow),
        )
    }
}
