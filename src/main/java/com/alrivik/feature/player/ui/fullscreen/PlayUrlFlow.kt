/*
 * Projects each player item state to its playUrl by wrapping each collector in a new
 * PlayUrlFlowCollector.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayUrlFlow(private val source: Flow<CloudPlayerItemState>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(PlayUrlFlowCollector(collector))
    }
}
