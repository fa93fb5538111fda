/*
 * Turns the chapter start times of ready highlight content into seek bar marker fractions. Every
 * other state gives null, which is distinct from the empty list returned for a non-positive
 * duration.
 */
package com.alrivik.feature.player.ui.seekbarv2

import app.ai.highlight.HighlightContentState

fun HighlightContentState.buildMarkers(durationMs: Int): List<SeekBarMarker>? {
    return when (this) {
        is HighlightContentState.ReadyContent -> {
            // This guard avoids dividing by zero; otherwise a chapter starting at 30000 ms in a
            // 120000 ms track maps to 0.25.
            if (durationMs <= 0) {
                emptyList()
            } else {
                // The first chapter gets no marker.
                detail.chapters.drop(1).map { chapter ->
                    SeekBarMarker(
                        (chapter.startMs.toDouble() / durationMs.toDouble()).toFloat(),
                    )
                }
            }
        }

        else -> null
    }
}
