/*
 * Keeps the manipulator container and the player panel from showing at the same time.
 */
package com.alrivik.feature.player.ui

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerPanelVisibilityCollector(
    private val manipulator: Manipulator
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // true (panel visible) gives GONE; false gives VISIBLE.
        manipulator.manipulatorContainer.visibility = if (value) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
