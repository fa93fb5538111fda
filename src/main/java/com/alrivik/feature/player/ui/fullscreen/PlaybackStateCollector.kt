/*
 * Unpacks each value as a highlight triple paired with the chapter-progress flag and pushes the
 * parts into setContentState.
 */
package com.alrivik.feature.player.ui.fullscreen

import app.ai.highlight.HighlightContentState
import kotlinx.coroutines.flow.FlowCollector

internal class PlaybackStateCollector<T>(private val controls: FullBottomControls) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val (highlightInfo, showChapterProgress) = @Suppress("UNCHECKED_CAST") (value as Pair<Triple<HighlightContentState, Int, Boolean>, Boolean>)
        // The arguments are reordered: the seeking flag from the triple's third slot goes last,
        // after the chapter-progress flag.
        controls.setContentState(
            highlightInfo.first,
            highlightInfo.second,
            showChapterProgress,
            highlightInfo.third
        )
    }
}
