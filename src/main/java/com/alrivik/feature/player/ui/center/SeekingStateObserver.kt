/*
 * Feeds the item's seeking flag to ControlsVisibilityCollector while the lifecycle is resumed.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun CenterViewManipulator.observeSeeking() {
    // Collection is cancelled below RESUMED and restarted on each resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectFlow(
            itemStore.stateFlow()
                .map { it.seeking },
            ControlsVisibilityCollector(this@observeSeeking)
        )
    }
}
