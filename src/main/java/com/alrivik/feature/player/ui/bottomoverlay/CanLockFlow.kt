/*
 * Wraps an item-state flow so that each collector receives only the canLock flag of every upstream
 * state, one per emission.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CanLockFlow(
    val source: Flow<CloudPlayerItemState>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each call to collect starts a new collection of source.
        source.collect(CanLockCollector(collector))
    }
}
