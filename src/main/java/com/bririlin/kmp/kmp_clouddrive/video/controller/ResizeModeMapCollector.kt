/*
 * Wraps a downstream pair collector and turns each item state into its resizeMode and
 * playerTransformInfo pair.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import kotlinx.coroutines.flow.FlowCollector

/**
 * map 算子内联：把 CloudPlayerItemState 映射为 (resizeMode, playerTransformInfo) pair 然后转发给 [collector]。
 */
internal class ResizeModeMapCollector(
    private val collector: FlowCollector<Pair<ResizeMode, PlayerTransformInfo>>
) : FlowCollector<CloudPlayerItemState> {
    /**
     * Emits directly in the caller's coroutine, so a downstream collector that suspends also holds
     * up the upstream source.
     */
    override suspend fun emit(value: CloudPlayerItemState) {
        collector.emit(value.resizeMode to value.playerTransformInfo)
    }
}
