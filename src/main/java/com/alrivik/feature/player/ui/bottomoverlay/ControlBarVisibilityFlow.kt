/*
 * Turns a stream of cloud player item states into their showManipulator flags, one Boolean per
 * state.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ControlBarVisibilityFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<Boolean> {
    /**
     * Each collector triggers its own collection of the source, and repeated equal flags are
     * passed on.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { state ->
            collector.emit(state.showManipulator)
        }
    }
}
