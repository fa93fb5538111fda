/*
 * Coroutine body that uses FlowCollectHelper to collect the item store's speed-up status and
 * download-speed pairs into SpeedUpViewCollector.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.CoroutineScope

internal class SpeedUpStatusBlock(private val manipulator: FullScreenManipulator) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FlowCollectHelper.collect(
            SpeedUpFlow(manipulator.itemStore.stateFlow()),
            SpeedUpViewCollector(
                manipulator
            )
        )
    }
}
