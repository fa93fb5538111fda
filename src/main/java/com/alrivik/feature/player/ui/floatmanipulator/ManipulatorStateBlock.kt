package com.alrivik.feature.player.ui.floatmanipulator

import kotlinx.coroutines.flow.i
import kotlinx.coroutines.flow.z0_2

internal class ManipulatorStateBlock(
    private val manipulator: FloatingMiniManipulator,
) {
    suspend fun invokeSuspend() {
        // Both flows come from the same itemStateStore; combine takes showManipulator first, then
        // seeking.
        z0_2(
            ShowManipulatorFlow(manipulator.itemStateStore.stateFlow()),
            SeekingFlow(manipulator.itemStateStore.stateFlow()),
            ManipulatorCombiner()::combine,
        ).i()
            .collect(ManipulatorRenderCollector(manipulator))
    }
}
