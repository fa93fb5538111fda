/*
 * Forwards the playerTransformInfo of each item state to the downstream collector; values must be
 * CloudPlayerItemState, otherwise the cast throws ClassCastException.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import kotlinx.coroutines.flow.FlowCollector

class TransformInfoMapCollector<T>(
    private val downstream: FlowCollector<PlayerTransformInfo>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        val cloudPlayerItemState = value as CloudPlayerItemState
        downstream.emit(cloudPlayerItemState.playerTransformInfo)
    }
}
