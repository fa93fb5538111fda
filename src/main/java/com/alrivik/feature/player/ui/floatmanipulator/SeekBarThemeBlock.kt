/*
 * Reapplies the seek bar theme when the page state's member type differs from the previous value,
 * skipping repeated member types.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import kotlinx.coroutines.flow.distinctUntilChanged

internal class SeekBarThemeBlock(
    private val manipulator: FloatingMiniManipulator,
) {
    suspend fun invokeSuspend() {
        MemberTypeFlow(manipulator.pageStore.stateFlow())
            .distinctUntilChanged()
            .collect(SeekBarThemeCollector(manipulator))
    }
}
