/*
 * Exposes item states as a flow of transform info: collecting wraps the caller's collector in a
 * TransformInfoMapCollector and collects the upstream through it, so each upstream emission yields
 * one downstream value.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TransformInfoMapFlow(
    private val upstream: Flow<CloudPlayerItemState>
): Flow<PlayerTransformInfo> {
    override suspend fun collect(collector: FlowCollector<PlayerTransformInfo>) {
        val flowCollector = TransformInfoMapCollector<CloudPlayerItemState>(collector)
        upstream.collect(flowCollector)
    }
}
