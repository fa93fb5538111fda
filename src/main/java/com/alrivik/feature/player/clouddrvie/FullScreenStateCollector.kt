/*
 * Turns each display status into a layout action: FullScreen enters full screen, every other
 * status exits it, and the manual stat trigger runs after either branch.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector

class FullScreenStateCollector(
    val layout: CDMediaPlayer.MediaPlayerItemLayout
) : FlowCollector<DisplayStatus> {
    override suspend fun emit(value: DisplayStatus) {
        if (value is DisplayStatus.FullScreen) {
            layout.enterFullScreen()
        } else {
            layout.exitFullScreen()
        }
        layout.triggerApolloManualStat()
    }
}
