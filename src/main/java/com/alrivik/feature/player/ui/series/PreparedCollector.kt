/*
 * Forwards each item state's isPrepared flag downstream, one Boolean per upstream emission, with
 * no filtering or deduplication.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class PreparedCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        downstream.emit(value.isPrepared)
    }
}
