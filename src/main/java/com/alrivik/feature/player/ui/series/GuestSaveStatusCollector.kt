/*
 * Forwards each item state's guest saveAsStatus downstream, emitting null when guestExtraInfo is
 * null, so there is still one value per state.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class GuestSaveStatusCollector(private val downstream: FlowCollector<Int?>) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        downstream.emit(value.guestExtraInfo?.saveAsStatus)
    }
}
