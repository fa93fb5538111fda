/*
 * Forwards each computed subtitle padding state to the manipulator's
 * renderSubtitleFrameLayoutPadding, called in the manipulator's scope.
 */
package com.alrivik.feature.player.ui

import kotlinx.coroutines.flow.FlowCollector

internal class SubtitlePaddingCollector(private val manipulator: Manipulator) :
    FlowCollector<SubtitlePaddingState> {
    override suspend fun emit(value: SubtitlePaddingState) {
        with (manipulator) {
            renderSubtitleFrameLayoutPadding(value)
        }
    }
}
