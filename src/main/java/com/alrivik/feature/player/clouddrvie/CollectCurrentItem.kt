/*
 * Watches page display status and orientation, and hands each distinct pair to a
 * CurrentItemCollector for one layout.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun CDMediaPlayer.collectCurrentItem(layout: MediaPlayerItemLayout) {
    // Identical consecutive pairs are skipped before they reach the collector.
    pageStore.state()
        .map { it.displayStatus to it.screenOrientation }
        .distinctUntilChanged()
        .collect(CurrentItemCollector(layout, this))
}
