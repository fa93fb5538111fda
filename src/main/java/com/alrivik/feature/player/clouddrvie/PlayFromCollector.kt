/*
 * Calls the layout's onSeekGestureEnd once per emitted value; a value that is not an Int throws
 * ClassCastException at the cast before that call.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.FlowCollector

internal class PlayFromCollector<T>(private val layout: MediaPlayerItemLayout) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val playFrom = value as Int
        layout.onSeekGestureEnd()
    }
}
