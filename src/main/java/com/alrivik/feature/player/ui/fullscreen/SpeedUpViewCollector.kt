/*
 * Calls updateSpeedUpView for every pair it receives, whatever the pair holds, so each upstream
 * emission refreshes the speed-up view.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class SpeedUpViewCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<Pair<*, *>> {
    override suspend fun emit(value: Pair<*, *>) {
        manipulator.updateSpeedUpView()
    }
}
