/*
 * Collects the layout's item-store effect flow with a ScopedPlayerEventCollector, handing it the
 * layout, the player and the calling coroutine scope.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectItemStateWithScope(
    layout: MediaPlayerItemLayout,
    player: CDMediaPlayer
) {
    layout.itemStore.effectFlow().collect(ScopedPlayerEventCollector(layout, player, this))
}
