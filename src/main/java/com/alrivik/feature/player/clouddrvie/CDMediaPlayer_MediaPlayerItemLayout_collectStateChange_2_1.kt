/*
 * Joins four playback fields with '|' and hashes the string into one Int, which
 * LayoutRefreshCollector receives.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.map

private suspend fun MediaPlayerItemLayout.collectStateChange2_1 () {
    // There is no lifecycle guard here, so collection lasts as long as the calling coroutine.
    FlowCollectHelper.collectFlow(
        itemStore.stateFlow().map {
            "${it.isPlaying}|${it.hasSuccessUris}|${it.videoTotalDuration}|${it.currentVideoUri}".hashCode()
        },
        LayoutRefreshCollector(this)
    )
}
