/*
 * While the lifecycle is RESUMED, hides the tip layer whenever the item goes from prepared to not
 * prepared.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.collectTipStatesOnResume() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Shared with the collector across the emissions of one resumed period.
        var wasPrepared = false
        FlowCollectHelper.collectFlow(itemStore.stateFlow().map { it.isPrepared }) { isPrepared ->
            if (wasPrepared && !isPrepared) {
                tipLayer.hide()
            }
            wasPrepared = isPrepared
        }
    }
}
