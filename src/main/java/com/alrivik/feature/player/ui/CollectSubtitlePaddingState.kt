/*
 * Feeds the item store's subtitle bottom padding into a SubtitleVisibilityCollector for this
 * Manipulator, but only while the lifecycle is resumed.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

/**
 * 监听vt状态中字幕底部padding的状态
 *
 */
internal suspend fun Manipulator.collectSubtitlePaddingState() {
    // repeatOnLifecycle suspends until the lifecycle is destroyed, cancelling collection on pause
    // and restarting it on each resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collectFlow(
            itemStore.stateFlow().map { it.subtitleBottomPadding },
            SubtitleVisibilityCollector(this@collectSubtitlePaddingState)
        )
    }
}
