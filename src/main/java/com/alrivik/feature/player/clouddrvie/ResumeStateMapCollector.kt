/*
 * Maps each item state to its resume flag, so a Boolean collector such as ResumeStateCollector
 * receives every emission, repeated values included.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

class ResumeStateMapCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<CloudPlayerItemState> {

    override suspend fun emit(value: CloudPlayerItemState) {
        downstream.emit(value.resume)
    }
}
