/*
 * While RESUMED, feeds the store's mapped tip state into a TipStatCollector bound to this
 * manipulator; a new collector is built each time the lifecycle returns to RESUMED.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

/**
 * 提示首次展示时需要上报。
 */
internal suspend fun FullScreenManipulator.initData24() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collect(
            itemStore.stateFlow().mapTipState(),
            TipStatCollector(manipulator = this@initData24)
        )
    }
}
