/*
 * Coroutine body that uses FlowCollectHelper to collect the item store's playUrl stream into
 * PlayUrlCollector, so that URL emissions refresh the speed-up view.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.CoroutineScope

internal class PlayUrlBlock(private val manipulator: FullScreenManipulator) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FlowCollectHelper.collect(
            PlayUrlFlow(manipulator.itemStore.stateFlow()),
            PlayUrlCollector(
                manipulator
            )
        )
    }
}
