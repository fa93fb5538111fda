package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.flow.FlowCollector
import theme.ThemeProvider

/**
 * Pushes the holder's current theme data into the bottom bar's seek bar on every emission.
 */
internal class ThemeDataEmitter(
    private val manipulator: SeriesMiniManipulator
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // The emitted value is ignored; any emission re-applies the current theme data.
        manipulator.bottomBar.seekBar.setThemeData(ThemeProvider.ThemeDataHolder.getThemeData())
    }
}
