/*
 * Adds playing time to playTime while neither the page nor the current item is idle and the page's
 * play status equals PlayInfoStatus.RequestType. The item state follows the latest flow from
 * pageController.scope, and collectLatest stops the counting loop whenever the condition changes.
 * stoppedAt keeps the last stop time across runs.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import android.os.SystemClock
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

internal suspend fun EyeCareGuideController.observePlayTime() {
    var stoppedAt: Long? = null
    // 播放中每秒累加播放时长；距上次停止超过 5 分钟则从零重新计时。
    combine(pageStore.stateFlow, pageController.scope.flatMapLatest { it?.stateFlow ?: flowOf(null) }) { p, item ->
        p.playInfo.isIdle.not() && item?.isIdle == false && p.playInfo.status == PlayInfoStatus.RequestType
    }.distinctUntilChanged()
        .collectLatest { isReadyPlay ->
            if (isReadyPlay) {
                var timestamp = SystemClock.elapsedRealtime()
                stoppedAt?.let {
                    // A gap over 300000 ms since the last stop resets the total. A 6-minute pause
                    // starts again from 0, while a 4-minute pause continues. There is no reset on
                    // the first run, when stoppedAt is null.
                    if (timestamp - it > 5 * 60 * 1000) {
                        playTime.value = 0L
                    }
                }
                try {
                    while (true) {
                        delay(1000)
                        val now = SystemClock.elapsedRealtime()
                        // Adding the measured interval instead of a fixed 1000 keeps the total
                        // right when delay resumes late.
                        playTime.value += (now - timestamp)
                        timestamp = now
                    }
                } finally {
                    // Runs when collectLatest cancels the loop. It adds the partial second since
                    // the last tick and records the stop time used by the reset check.
                    val now = SystemClock.elapsedRealtime()
                    playTime.value += (now - timestamp)
                    stoppedAt = now
                }
            }
        }
}
