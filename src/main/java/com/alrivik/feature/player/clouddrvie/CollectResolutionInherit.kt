/*
 * Passes effects from the player's shared video store, not the item store, to a
 * ResolutionInheritCollector for this layout.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

internal suspend fun MediaPlayerItemLayout.collectResolutionInherit(player: CDMediaPlayer) {
    player.videoStore.effectFlow().collect(ResolutionInheritCollector(this, player))
}
