/*
 * Passes highlight content and current duration from the item state source to a
 * HighlightChapterCollector for this manipulator, but only while its lifecycle is resumed.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun FloatingMiniManipulator.observeHighlightChapters() {
    // Leaving RESUMED cancels collection and resuming restarts it; distinctUntilChanged skips
    // pairs equal to the previous one.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        (
            this@observeHighlightChapters.itemStateSource
                .stateFlow()
                .map { it.aiHighlightState.highlightContent to it.curDuration }
        ).distinctUntilChanged().collect(HighlightChapterCollector(this@observeHighlightChapters))
    }
}
