package com.alrivik.feature.player.ui.floatmanipulator

import kotlinx.coroutines.flow.FlowCollector
import seekbar.SeekBarTheme

internal class SeekBarThemeCollector(
    private val manipulator: FloatingMiniManipulator,
) : FlowCollector<String?> {
    // Reapplies the seek bar theme on every member type emission.
    override suspend fun emit(value: String?) {
        // The emitted member type is never read; the theme is re-read from SeekBarTheme on each
        // emission.
        manipulator.bottomBar.seekBar.setThemeData(SeekBarTheme.themeData())
    }
}
