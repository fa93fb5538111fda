/*
 * Runs the coroutine side of the bottom-left toast view: two lifecycle-bound collectors and one
 * delayed trial-stage toast. registerPageToasts turns page stage changes into a playing flag on
 * _isPlayingFlow, and registerItemToasts hands item events to ToastEventCollector. Both stop when
 * the lifecycle drops below RESUMED and start again on the next resume.
 * showTrialStageToastAfterWait waits for the view and the Case B decision, settles Case B, then
 * enqueues only if the trial is still in the same stage.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import cloudplayer.CloudPlayerItem
import cloudplayer.ResolutionTrialStage
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeoutOrNull
import logging.LogLevel
import logging.Logger

/**
 * Toast 协程编排辅助函数。
 */
internal suspend fun PlayerBottomLeftToastElementView.registerPageToasts() {
    // repeatOnLifecycle suspends the caller until the lifecycle is destroyed, cancelling this
    // block below RESUMED and relaunching it on each resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        pageStore.state
            .map { page ->
                page == ResolutionTrialStage.Playing || page == ResolutionTrialStage.TrialPlaying
            }
            .distinctUntilChanged()
            .collect { isPlaying ->
                Logger.log(LogLevel.INFO, "CDExpireToast", "page transition, isPlaying=$isPlaying")
                // Because of distinctUntilChanged, this write happens only when the boolean flips,
                // so moving from Playing to TrialPlaying writes nothing new; after a resume the
                // first value is written again.
                _isPlayingFlow.value = isPlaying
            }
    }
}

internal suspend fun PlayerBottomLeftToastElementView.registerItemToasts() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // A fresh collector is built on every resume, and it holds only a reference to this view.
        itemStore.events.collect(ToastEventCollector(this@registerItemToasts))
    }
}

internal suspend fun PlayerBottomLeftToastElementView.showTrialStageToastAfterWait(
    stage: ResolutionTrialStage,
    item: CloudPlayerItem,
    price: String,
) {
    val enterTime = SystemClock.elapsedRealtime()
    Logger.log(
        LogLevel.INFO,
        "CDTrialToast",
        "wait start stage=${stage::class.simpleName} isBusy=$isBusy",
    )
    // This fixed pause runs before any polling, so the toast never appears sooner than 2 seconds
    // after the call.
    delay(2000L)
    var waitTimeout = false
    // 等待当前 Toast 空闲且 Case B 决策完成，最多 10 秒
    withTimeoutOrNull(10_000L) {
        // Polls every 200 ms. If the loop is still running at 10 seconds, the block returns null
        // and waitTimeout is set, so the whole wait is capped near 12 seconds.
        while (isBusy || shouldWaitForCaseBDecision(stage)) {
            delay(200L)
        }
    } ?: run {
        waitTimeout = true
    }

    val playerId = itemStore.state.value.playerId
    val caseBState = SmartQualityEnhancementUiEvents.getState(playerId)
    if (shouldResolutionTrialPreemptCaseB(stage, caseBState, waitTimeout)) {
        // When the preempt check passes, the guide is dismissed only for a non-null playerId, but
        // the log below is written either way.
        if (playerId != null) {
            SmartQualityEnhancementUiEvents.dismissGuide(playerId)
        }
        Logger.log(
            LogLevel.INFO,
            "CDTrialToast",
            "resolution trial preempts unresolved Case B, stage=${stage::class.simpleName} caseB=$caseBState timeout=$waitTimeout",
        )
    }

    // Case B state is read again after the possible dismissal, so suppression is judged on the
    // newest value rather than on caseBState.
    val latestCaseBState = SmartQualityEnhancementUiEvents.getState(playerId)
    if (shouldSuppressForCaseB(stage, latestCaseBState)) {
        Logger.log(
            LogLevel.INFO,
            "CDTrialToast",
            "trial toast suppressed by Case B, stage=${stage::class.simpleName} caseB=$latestCaseBState timeout=$waitTimeout",
        )
        return
    }

    val waitEndTime = SystemClock.elapsedRealtime()
    val currentStage = itemStore.state.value.resolutionTrialState.currentStage()
    Logger.log(
        LogLevel.INFO,
        "CDTrialToast",
        "wait end waited=${waitEndTime - enterTime}ms timeout=$waitTimeout isBusy=$isBusy stage=${stage::class.simpleName} cur=${currentStage::class.simpleName} caseB=$latestCaseBState",
    )
    // Stage classes are compared rather than instances, so if the trial moved to another stage
    // during the wait, the toast is dropped.
    if (currentStage::class != stage::class) return
    enqueueTrialStageToast(item, stage, price)
}
