package com.alrivik.feature.player.ui.fullscreen

import app.ai.highlight.HighlightContentState

// Pairs the highlight/duration/seeking triple with the chapter-progress flag.
internal fun combineHighlightAndChapterProgress(
    triple: Triple<HighlightContentState, Int, Boolean>,
    showChapterProgress: Boolean
): Pair<Triple<HighlightContentState, Int, Boolean>, Boolean> {
    // Builds the exact Pair shape that PlaybackStateCollector casts to.
    return triple to showChapterProgress
}
