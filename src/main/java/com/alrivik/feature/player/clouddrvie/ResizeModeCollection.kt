/*
 * Routes the layout's item state stream through ResizeModeMapFlow into a ResizeModeCollector, so
 * each emitted state ends up in the layout's resize handling.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

class ResizeModeCollection(private val layout: MediaPlayerItemLayout) {

    suspend fun collect() {
        FlowCollectHelper.collectFlow(
            ResizeModeMapFlow(layout.itemStore.stateFlow),
            ResizeModeCollector(layout)
        )
    }
}
