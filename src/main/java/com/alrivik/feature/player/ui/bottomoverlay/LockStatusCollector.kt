/*
 * Forwards only the lock status of each incoming player item state, emitting once per upstream
 * value without filtering.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import kotlinx.coroutines.flow.FlowCollector

class LockStatusCollector(
    val collector: FlowCollector<LockStatus>,
) : FlowCollector<CloudPlayerItemState> {

    override suspend fun emit(value: CloudPlayerItemState) {
        collector.emit(value.lockStatus)
    }
}
