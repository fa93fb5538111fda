/*
 * Forwards the AI transfer status of each player item state to a downstream collector of integers.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class AiStatusMapCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<CloudPlayerItemState> {

    override suspend fun emit(value: CloudPlayerItemState) {
        // Every state is forwarded, even when its status repeats.
        val status = value.subtitleState.panelState.aiTransferStatus
        collector.emit(status)
    }
}
