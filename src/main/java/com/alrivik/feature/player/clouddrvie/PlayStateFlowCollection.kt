/*
 * Combines the mapped player state with the item's prepared and projection flags, then passes each
 * distinct result to a PlaySpeedCollector.
 */
package com.alrivik.feature.player.clouddrvie

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

class PlayStateFlowCollection(private val player: CDMediaPlayer, private val layout: CDMediaPlayer.MediaPlayerItemLayout) {
    suspend fun run() {
        val playerStateFlow = player.playerStore.stateFlow
        val mappedPlayerState = PlayerStateMapper(playerStateFlow).distinctUntilChanged()
        val itemStateFlow = PreparedProjectionFlow(layout.itemStore.stateFlow).distinctUntilChanged()
        // Emits nothing until both inputs have emitted once, and drops results equal to the
        // previous one.
        val combinedFlow = combine(mappedPlayerState, itemStateFlow, PlayStateCombiner()).distinctUntilChanged()
        combinedFlow.collect(PlaySpeedCollector(layout))
    }
}
