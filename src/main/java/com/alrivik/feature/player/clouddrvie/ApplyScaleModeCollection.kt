/*
 * Turns the layout's item state stream into a scale-mode flow with applyScaleModeFlow and hands
 * it, with an ApplyScaleModeCollector for the same layout, to FlowCollectHelper.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

class ApplyScaleModeCollection(private val layout: MediaPlayerItemLayout) {

    suspend fun collect() {
        FlowCollectHelper.collectFlow(
            layout.itemStore.stateFlow
                .applyScaleModeFlow(),
            ApplyScaleModeCollector(layout)
        )
    }
}
