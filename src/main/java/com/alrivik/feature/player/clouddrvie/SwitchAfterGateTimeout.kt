/*
 * Falls back to a direct resolution switch after waiting on the trial gate times out, dispatching
 * through the layout's itemStore middleware.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchResolutionMiddlewareAction
import kotlinx.coroutines.Job
import logging.LogLevel
import logging.Logger

/**
 * 门控超时后：等待评估协程 evaluateJob 结束；没有试看档则跳过，
 * 当前清晰度已是试看档也跳过，否则切一次试看档。
 */
internal suspend fun CDMediaPlayer.MediaPlayerItemLayout.switchAfterGateTimeout(evaluateJob: Job) {
    // Waiting here means trialResolution is read only after evaluation has ended.
    evaluateJob.join()
    val resolution = trialResolution() ?: return
    if (itemStore.stateFlow.value.currentResolution?.name == resolution.name) {
        return
    }
    Logger.log(LogLevel.INFO, "CDMediaPlayer", "trial switch after gate timeout: ${resolution.name}")
    itemStore.dispatch(ItemSwitchResolutionMiddlewareAction(resolution))
}
