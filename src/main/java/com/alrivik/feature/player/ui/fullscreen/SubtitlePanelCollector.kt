/*
 * Refreshes the subtitle bottom bar for every emitted value, which is cast to Number first.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

class SubtitlePanelCollector<T>(
    private val manipulator: FullScreenManipulator
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        (value as Number).toInt()

        manipulator.refreshSubtitleBottomBar()
    }
}
