/*
 * Forwards every Boolean it receives to the manipulator's control-bar visibility rendering, one
 * call per value.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import kotlinx.coroutines.flow.FlowCollector

internal class ControlBarVisibilityCollector(
    private val manipulator: BottomLeftOverlayManipulator
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        manipulator.renderControlBarVisibility(value)
    }
}
