/*
 * Reports a subtitle panel stat through the manipulator on every emitted status, whatever its
 * value.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class SubtitlePanelStatusCollector(private val manipulator: FullScreenManipulator): FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        value.toInt()
        manipulator.reportSubtitlePanelStat()
    }

}
