/*
 * Updates progress immediately, then again after every PLAYER_PROGRESS_UPDATE_DELAY_IN_MS, until
 * the calling coroutine is cancelled.
 */
package com.alrivik.feature.player.clouddrvie

import kotlinx.coroutines.delay

private suspend fun CDMediaPlayer.MediaPlayerItemLayout.startProgressTimer() {
    while (true) {
        updateProgress()
        delay(PLAYER_PROGRESS_UPDATE_DELAY_IN_MS)
    }
}
