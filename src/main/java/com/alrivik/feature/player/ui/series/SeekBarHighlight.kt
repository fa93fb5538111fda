/*
 * Keeps the seek bar's highlight segments in step with the item's highlight list, its duration and
 * the page's chapter-progress flag, but only while resumed.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.player.ui.seekbarv2.SeekBarState
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

suspend fun SeriesMiniManipulator.observeSeekBarHighlight() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // combine waits for a value from both stores, then emits the latest of each whenever
        // either one changes.
        itemStore.stateFlow.map { it.aiHighlightState.content() to it.curDuration }
            .combine(
                pageStore.stateFlow.map { it.showAIHighlightChapterProgress }
            ) { (highlightList, totalDuration), showAIChapter ->
                highlightList to totalDuration to showAIChapter
            }
            .distinctUntilChanged()
            .collect { (data, isChapterVisible) ->
                val (highlightList, totalDuration) = data
                // Segments are shown only when the flag is true; otherwise the same data is passed
                // with the off state.
                bottomBar.seekBar.updateHighlight(
                    highlightList,
                    totalDuration,
                    if (isChapterVisible) SeekBarState.SegmentsOnlyState else SeekBarState.OffState
                )
            }
    }
}
