/*
 * Streams the item store's scale mode into a ScaleModeCollector bound to this layout, suspending
 * for as long as the flow emits.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.map

internal suspend fun MediaPlayerItemLayout.collectScaleMode() {
    itemStore.stateFlow().map { it.videoScaleMode }.collect(ScaleModeCollector(this))
}
