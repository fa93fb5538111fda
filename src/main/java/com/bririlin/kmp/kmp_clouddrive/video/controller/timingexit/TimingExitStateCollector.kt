/*
 * Collects timing-exit states by passing each emitted value through the controller's reduce
 * function and storing the result in the controller's _state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit

import com.bririlin.kmp.kmp_clouddrive.video.TimingExitState
import kotlinx.coroutines.flow.FlowCollector

class TimingExitStateCollector(
    private val controller: TimingExitSettingPanelController
) : FlowCollector<TimingExitState> {
    override suspend fun emit(value: TimingExitState) {
        // reduce receives the controller as well as the emitted value.
        val newState = TimingExitSettingPanelController.reduce(controller, value)
        controller._state.value = newState
    }
}
