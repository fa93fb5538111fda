/*
 * Reports whether the player panel is showing for each item state, leaving that judgement to
 * PlayerPanelHelper.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import playerpanel.PlayerPanelHelper
import kotlinx.coroutines.flow.FlowCollector

class PlayerPanelCollector(
    val collector: FlowCollector<Boolean>,
) : FlowCollector<CloudPlayerItemState> {

    override suspend fun emit(value: CloudPlayerItemState) {
        // The value comes from PlayerPanelHelper.isShowing on the panel state rather than from a
        // flag stored on the item.
        collector.emit(PlayerPanelHelper.isShowing(value.playerPanelState))
    }
}
