/*
 * Keeps the theme collection running only while the lifecycle is RESUMED and starts it again on
 * each resume.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun SeriesMiniManipulator.registerTheme() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectTheme()
    }
}
