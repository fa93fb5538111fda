/*
 * Feeds the playFrom values of the layout's item state into PlayFromCollector through
 * FlowCollectHelper, starting a fresh mapped flow on every run call.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

class PlayFromCollection(private val layout: MediaPlayerItemLayout) {

    suspend fun run() {
        FlowCollectHelper.collectFlow(
            PlayFromMapFlow(layout.itemStore.stateFlow()),
            PlayFromCollector<Int>(layout)
        )
    }
}
