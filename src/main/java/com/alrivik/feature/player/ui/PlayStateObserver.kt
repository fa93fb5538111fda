/*
 * Collects the mapped play-state pairs into PlayStateCollector while the lifecycle is RESUMED;
 * repeatOnLifecycle cancels collection below that state and restarts it on resume.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

internal suspend fun Manipulator.observePlayState() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collectFlow(
            PlayStateFlow(itemStore.stateFlow()),
            PlayStateCollector(this@observePlayState)
        )
    }
}
