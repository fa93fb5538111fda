/*
 * Sends the page's night-mode flag to a ThemeDataEmitter, passing a value on only when it differs
 * from the previous one.
 */
package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.collectTheme() {
    pageStore.getState()
        .map { it.isNightMode }
        .distinctUntilChanged()
        .collect(ThemeDataEmitter(this))
}
