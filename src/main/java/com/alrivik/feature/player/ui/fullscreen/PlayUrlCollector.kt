/*
 * Calls updateSpeedUpView for every emitted play URL, null included.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class PlayUrlCollector(private val manipulator: FullScreenManipulator) :
    FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        manipulator.updateSpeedUpView()
    }
}
