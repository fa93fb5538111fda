/*
 * Reduces each player item state to its showManipulator flag, emitting one Boolean per upstream
 * state.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ShowManipulatorFlow(private val itemStates: Flow<CloudPlayerItemState>) :
    Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        itemStates.collect {
            // Repeated equal values are emitted too, since nothing filters duplicates here.
            collector.emit(it.showManipulator)
        }
    }
}
