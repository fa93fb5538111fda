/*
 * Unwraps each item state into its seeking flag and emits it downstream, in order; SeekingFlow
 * wraps its collectors with this class.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class SeekingCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        downstream.emit(value.seeking)
    }
}
