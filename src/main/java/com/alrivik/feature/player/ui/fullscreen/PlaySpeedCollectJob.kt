/*
 * Feeds play speed from item store state into a PlaySpeedCollector through FlowCollectHelper, only
 * while the lifecycle is RESUMED.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

suspend fun FullScreenManipulator.collectPlaySpeed() {
    // Leaving RESUMED cancels this block, and returning to it starts the block again.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collect(
            PlaySpeedFlow(itemStore.stateFlow()),
            PlaySpeedCollector(this@collectPlaySpeed)
        )
    }
}
