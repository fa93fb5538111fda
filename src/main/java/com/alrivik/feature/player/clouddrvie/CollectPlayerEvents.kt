/*
 * Suspends while passing each effect from the layout's item store to a PlayerEventCollector for
 * this player.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

internal suspend fun MediaPlayerItemLayout.collectPlayerEvents(player: CDMediaPlayer) {
    itemStore.effectFlow().collect(PlayerEventCollector(this, player))
}
