/*
 * Views an item-state flow as nullable save-as statuses by collecting upstream through a fresh
 * GuestSaveStatusCollector on each collect.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GuestSaveStatusFlow(private val upstream: Flow<CloudPlayerItemState>) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        upstream.collect(GuestSaveStatusCollector(collector))
    }
}
