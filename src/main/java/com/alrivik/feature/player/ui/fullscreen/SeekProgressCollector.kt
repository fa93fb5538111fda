package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector
import kotlin.ranges.coerceIn

// Pushes (position, duration) pairs into the time text and the seek bar
internal class SeekProgressCollector(
    private val controls: FullBottomControls,
) : FlowCollector<Pair<Int, Int>> {
    /**
     * Seeking stays disabled until a positive duration arrives.
     */
    override suspend fun emit(value: Pair<Int, Int>) {
        val (pos, dur) = value
        controls.updateTimeText(pos, dur)
        controls.seekBar.isEnabled = dur > 0
        // Clamping keeps percent within 0–100, for example pos 30000 and dur 120000 give 25.
        val percent = if (dur > 0) pos.coerceIn(0, dur).toFloat() * 100f / dur else 0f
        controls.setProgressPercent(percent, showThumb = false)
    }
}
