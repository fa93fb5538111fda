/*
 * When run from a coroutine, emits a ReplayEvent effect on the player's store.
 */
package com.alrivik.feature.player.clouddrvie

import app.clouddrive.video.PlayerEvent

class OnInfoReplayBlock(
    private val player: CDMediaPlayer
) {
    suspend fun run() {
        player.store.emitEffect(PlayerEvent.ReplayEvent)
    }
}
