/*
 * Forwards each item state to the quality enhancement coordinator, then refreshes the style filter
 * controller, in that order on every emission.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

class PlayerStateCollector(private val layout: CDMediaPlayer.MediaPlayerItemLayout) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        layout.smartQualityEnhancementCoordinator.onItemStateChanged(value)
        layout.styleFilterController.refresh()
    }
}
