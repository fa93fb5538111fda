/*
 * Shows the layout's guide whenever true is collected; false values do nothing.
 */
package com.alrivik.feature.player.clouddrvie

import kotlinx.coroutines.flow.FlowCollector

class GuideShowCollector(private val layout: CDMediaPlayer.MediaPlayerItemLayout) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            layout.showGuide()
        }
    }
}
