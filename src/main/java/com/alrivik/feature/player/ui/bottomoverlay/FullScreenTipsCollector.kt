/*
 * Turns each player item state into one Boolean for whether a full-screen overlay message is
 * visible.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

class FullScreenTipsCollector(
    val collector: FlowCollector<Boolean>,
) : FlowCollector<CloudPlayerItemState> {

    override suspend fun emit(value: CloudPlayerItemState) {
        // The result is true if either the full-screen tips or the player guide is showing, and
        // false only when both are hidden.
        val visible = value.isFullScreenTipsShowing || value.isPlayerGuideShowing
        collector.emit(visible)
    }
}
