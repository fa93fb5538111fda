/*
 * Handles the start-play resolution tip: hides the smart quality panel, bumps the page-level tip
 * counter through a reducer, records the resolution with ResolutionToastStore and reports a stat
 * event. The counter is read from the current page state and then dispatched, so two overlapping
 * calls could both read the same count.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionToastStore
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import app.player.reducers.UpdatePlayerStateReducer
import stat.StatAgent
import kotlinx.coroutines.delay

private suspend fun CDMediaPlayer.MediaPlayerItemLayout.showStartPlayTips(
    resolution: Resolution?,
    player: CDMediaPlayer
) {
    // Only a non-null resolution flagged for Dolby detection waits 250 ms; a null resolution skips
    // the wait but is still recorded below.
    if (resolution != null && resolution.shouldDetectDolby) {
        delay(250)
    }
    itemStore.postEffect<CloudPlayerItemEffect>(
        com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemEffect.HideSmartQualityPanel
    )
    val pageStore = player.pageStore
    // For example, a count of 2 is dispatched as 3; the cast throws if the page state is not a
    // CloudPlayerPageState.
    val effectCount =
        (pageStore.stateFlow.value as CloudPlayerPageState).showStartPlayResolutionTipCount + 1
    pageStore.dispatch(
        UpdatePlayerStateReducer(
            showStartPlayResolutionTipCount = effectCount
        )
    )
    ResolutionToastStore.recordResolutionTipShown(resolution)
    // The stat is reported only when fromStores returns a non-null value.
    fromStores(player.pageStore, itemStore)?.let {
        val params = KmpVideoUtStatHelper.buildBaseParams(it)
        StatAgent.reportUt(VideoToolStat.screenLongpressUnlock(), params)
    }
}
