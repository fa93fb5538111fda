/*
 * Sends each applied play position from the item store to a TailJumpCollector for this layout.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.map

internal suspend fun MediaPlayerItemLayout.collectTailJump() {
    itemStore.state()
        .map { it.appliedPlayPosition }
        .collect(TailJumpCollector(this))
}
