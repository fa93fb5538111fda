/*
 * While the lifecycle is RESUMED, reads the needInvokeLoadSubtitleIfFloatView flag from each item
 * state and calls setSubtitleSection whenever it is true; repeatOnLifecycle restarts this
 * collection on every return to RESUMED.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

internal suspend fun Manipulator.initData5() {
    lifecycle.repeatOnLifecycle(
        Lifecycle.State.RESUMED
    ) {
        FlowCollectHelper.collect(
            itemStore.i().map {
                it.needInvokeLoadSubtitleIfFloatView
            }
        ) {
            if (it) {
                subtitleManipulator.setSubtitleSection()
            }
        }
    }
}
