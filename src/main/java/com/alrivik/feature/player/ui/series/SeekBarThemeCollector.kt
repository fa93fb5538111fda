/*
 * The emitted string serves only as a trigger, and each emission reapplies
 * SeekBarTheme.themeData() to the bottom bar's seek bar.
 */
package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.flow.FlowCollector
import seekbar.SeekBarTheme

internal class SeekBarThemeCollector(
    private val manipulator: SeriesMiniManipulator,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        manipulator.bottomBar.seekBar.setThemeData(SeekBarTheme.themeData())
    }
}
