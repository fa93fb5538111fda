/*
 * Calls applyEffectivePlaySpeed on the layout for every emission; the value must be a Pair, or the
 * cast throws.
 */
package com.alrivik.feature.player.clouddrvie

import kotlinx.coroutines.flow.FlowCollector

internal class PlaySpeedCollector<T>(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        value as Pair<*, *>
        layout.applyEffectivePlaySpeed()
    }
}
