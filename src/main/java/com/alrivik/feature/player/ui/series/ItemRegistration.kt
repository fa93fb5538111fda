/*
 * Collects item state only while the lifecycle is RESUMED, starting the collection again on every
 * resume.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun SeriesMiniManipulator.registerItems() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectItems()
    }
}
