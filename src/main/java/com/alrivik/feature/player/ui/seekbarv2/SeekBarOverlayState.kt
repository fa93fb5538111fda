/*
 * Seek bar overlay modes: nothing, highlight markers with their positions, or anchors.
 */
package com.alrivik.feature.player.ui.seekbarv2

sealed interface SeekBarOverlayState {
    data object None : SeekBarOverlayState

    data class Highlights(
        val markers: List<SeekBarMarker>,
    ) : SeekBarOverlayState

    data object Anchors : SeekBarOverlayState
}
