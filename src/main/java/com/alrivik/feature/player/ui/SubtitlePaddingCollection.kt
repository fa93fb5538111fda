/*
 * While resumed, recomputes subtitle padding whenever display status, screen orientation or safe
 * insets change, and passes each result to SubtitlePaddingCollector.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * 处理播放器字幕的 Padding.
 */
internal suspend fun Manipulator.runSubtitlePaddingCollection() {
    // repeatOnLifecycle cancels collection when the lifecycle drops below RESUMED and restarts it
    // on each resume, returning only once destroyed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // combine emits nothing until all three sources have produced a value.
        FlowCollectHelper.collect(
            combine(
                stateHolder.stateFlow().map { it.displayStatus },
                stateHolder.stateFlow().map { it.screenOrientation },
                safeInsetsFlow
            ) { dis, so, si ->
                calSubtitlePaddingState(dis, so, si)
            },
            SubtitlePaddingCollector(this@runSubtitlePaddingCollection)
        )
    }
}
