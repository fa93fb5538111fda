/*
 * Turns the item state flow into the nested tuple built by StateChangeMapCollector; each collect
 * call collects the StateFlow anew, and since a StateFlow never completes, the caller must cancel
 * it.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

class StateChangeMapFlow(private val upstream: StateFlow<CloudPlayerItemState>) :
    Flow<Pair<Pair<Triple<String?, String?, Boolean>, String?>, List<Resolution>?>> {
    override suspend fun collect(collector: FlowCollector<Pair<Pair<Triple<String?, String?, Boolean>, String?>, List<Resolution>?>>) {
        upstream.collect(StateChangeMapCollector(collector))
    }
}
