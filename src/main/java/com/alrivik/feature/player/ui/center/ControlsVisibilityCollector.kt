/*
 * Hides every hint on the center view when a false controls-visibility value is emitted; true
 * values do nothing.
 */
package com.alrivik.feature.player.ui.center

import kotlinx.coroutines.flow.FlowCollector

internal class ControlsVisibilityCollector(
    private val manipulator: CenterViewManipulator,
): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            manipulator.centerView.hideAllHints()
        }
    }
}
