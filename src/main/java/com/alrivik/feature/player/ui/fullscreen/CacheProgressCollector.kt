/*
 * Forwards each emitted list of cache segments to the bottom controls' seek bar, passing it a new
 * mutable copy of the list.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import kotlinx.coroutines.flow.FlowCollector

internal class CacheProgressCollector(
    private val controls: FullBottomControls,
) : FlowCollector<List<CacheSegInfo>> {
    override suspend fun emit(value: List<CacheSegInfo>) {
        controls.getSeekBar().setCacheProgress(value.toMutableList())
    }
}
