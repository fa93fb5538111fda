/*
 * Presents an item-state flow as a LockStatus flow, so downstream code combines lock changes
 * without handling the whole item state.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LockStatusFlow(
    val source: Flow<CloudPlayerItemState>,
) : Flow<LockStatus> {

    override suspend fun collect(collector: FlowCollector<LockStatus>) {
        source.collect(LockStatusCollector(collector))
    }
}
