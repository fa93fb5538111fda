/*
 * Projects each player item state to its speed-up status paired with showDownloadSpeed. Each
 * collect call wraps the collector in a new SpeedUpFlowCollector.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SpeedUpFlow(private val source: Flow<CloudPlayerItemState>) :
    Flow<Pair<SpeedUpStatus, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<SpeedUpStatus, Int>>) {
        source.collect(SpeedUpFlowCollector(collector))
    }
}
