/*
 * Keeps the bottom seek bar's content state in step with two stores while the manipulator is
 * resumed. The item store supplies highlight content state and current duration, and the page
 * store supplies whether chapter progress is shown.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.player.ui.seekbarv2.SeekBarState
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun FloatingMiniManipulator.observeOverlayState() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {

        val highlightDurationFlow = itemStore.stateFlow()
            .map { it.aiHighlightState.contentState to it.curDuration }

        val pageAIHighLightFlow = pageStore.stateFlow()
            .map { it.showAIHighlightChapterProgress }

        (
            combine(
                highlightDurationFlow,
                pageAIHighLightFlow
            ) { highlightDuration, showAIHighlightChapterProgress ->
                highlightDuration to showAIHighlightChapterProgress
            }
        ).distinctUntilChanged().collect { (highlightDuration, showAIHighlightChapterProgress) ->
            val (newHighlightContent, curDuration) = highlightDuration
            // combine first emits once both flows have a value, then again on either change, and
            // distinctUntilChanged drops repeats of the whole nested pair. A true flag shows
            // segments only and a false flag turns the overlay off.
            bottomBar.seekBar.updateContentState(
                newHighlightContent,
                curDuration,
                if (showAIHighlightChapterProgress) SeekBarState.SegmentsOnly.INSTANCE else SeekBarState.Off.INSTANCE
            )
        }
    }
}
