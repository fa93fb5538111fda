/*
 * Forwards each emitted play position to the layout's tryJumpVideoTail, making one call per
 * emission.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.FlowCollector

internal class TailJumpCollector(private val layout: MediaPlayerItemLayout): FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        layout.tryJumpVideoTail(value)
    }
}
