/*
 * Each value must be a Pair of two Booleans; it is unpacked and passed to onLayoutChanged as the
 * next-episode flag, then the playing flag.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class ControlsStateCollector<T>(private val controls: FullBottomControls) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val (hasNext, playingNext) = @Suppress("UNCHECKED_CAST") (value as Pair<Boolean, Boolean>)
        controls.onLayoutChanged(hasNext, playingNext)
    }
}
