/*
 * Reacts to emitted player ids by retrying the legacy start guide when the id matches this
 * layout's item state.
 */
package com.alrivik.feature.player.clouddrvie

import kotlinx.coroutines.flow.FlowCollector
import logging.LogLevel
import logging.Logger

class LegacyGuideRetryCollector(private val layout: CDMediaPlayer.MediaPlayerItemLayout) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Reads the current snapshot at each emission, so it compares against the latest player
        // id.
        val state = layout.itemStore.stateFlow.value
        // Only react to events aimed at this item's player.
        if (state.playerId == value) {
            Logger.log(LogLevel.DEBUG, "CDMediaPlayer", "Case B not shown, retry legacy start guide")
            layout.showLegacyStartGuide()
        }
    }
}
