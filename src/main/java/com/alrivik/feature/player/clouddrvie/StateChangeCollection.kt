/*
 * Calls onPlayContentChanged only when the watched playback fields change; if just playFrom
 * changes, the mapped tuple equals the last one and distinctUntilChanged drops it.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.distinctUntilChanged

internal class StateChangeCollection(private val layout: MediaPlayerItemLayout) {

    suspend fun run() {
        StateChangeMapFlow(layout.itemStore.stateFlow())
            .distinctUntilChanged()
            .collect(PlayStateCollector(layout))
    }
}
