/*
 * Calls the layout's onPlayContentChanged once for every emitted value, after checking that the
 * value is a Pair; anything else throws ClassCastException.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.FlowCollector

class PlayStateCollector<T>(
    private val layout: MediaPlayerItemLayout
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        value as Pair<*, *>
        layout.onPlayContentChanged()
    }
}
