/*
 * Forwards just the display status of each page state to the wrapped collector.
 */
package com.alrivik.feature.player.ui.center

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector

internal class DisplayStatusMappingCollector(
    private val downstream: FlowCollector<DisplayStatus>,
) : FlowCollector<CloudPlayerPageState> {
    override suspend fun emit(value: CloudPlayerPageState) {
        // Emits for every state without filtering, so repeated statuses pass through.
        downstream.emit(value.displayStatus)
    }
}
