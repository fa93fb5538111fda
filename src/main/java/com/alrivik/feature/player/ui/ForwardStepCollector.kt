/*
 * Reacts to forward-step signals: a true value refreshes the Manipulator's layers and then shows
 * forwardStepView, while false does nothing.
 */
package com.alrivik.feature.player.ui

import kotlinx.coroutines.flow.FlowCollector

internal class ForwardStepCollector(
    private val manipulator: Manipulator
) : FlowCollector<Boolean> {
    override suspend fun emit(seek: Boolean) {
        if (seek) {
            manipulator.refreshLayers()
            manipulator.forwardStepView.show()
        }
    }
}
