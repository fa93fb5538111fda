/*
 * Turns a Flow of Int into refresh calls on the given MediaPlayerItemLayout.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.FlowCollector

internal class LayoutRefreshCollector(
    private val mediaPlayerItemLayout: MediaPlayerItemLayout
) : FlowCollector<Int> {
    /**
     * The value is ignored, so every emission, repeated or not, triggers refresh.
     */
    override suspend fun emit(value: Int) {
        mediaPlayerItemLayout.refresh()
    }
}
