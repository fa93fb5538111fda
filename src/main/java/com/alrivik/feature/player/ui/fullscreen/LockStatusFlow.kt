/*
 * Turns a stream of player item states into the showManipulator, seeking and canLock flags paired
 * with the LockStatus. Each collect call wraps the given collector in a new
 * LockStatusFlowCollector.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LockStatusFlow(private val source: Flow<CloudPlayerItemState>) :
    Flow<Pair<Triple<Boolean, Boolean, Boolean>, LockStatus>> {
    override suspend fun collect(collector: FlowCollector<Pair<Triple<Boolean, Boolean, Boolean>, LockStatus>>) {
        source.collect(LockStatusFlowCollector(collector))
    }
}
