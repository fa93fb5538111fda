/*
 * Delays a resolution-trial toast, settles any clash with the Case B enhancement prompt for the
 * same player, and then enqueues the toast only if the trial stage is still the same. All
 * itemStore reads happen after the waits, so they see the latest player state. The whole function
 * can suspend for about 12 s at most.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import android.os.SystemClock
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import logging.LogLevel2
import logging.Logger2
import app.audio.trial.RightsTrialItemModel
import app.audio.trial.TrialStageStatus

/**
 * Waits before showing the trial toast and only enqueues it while the player is still in the same trial stage.
 */
suspend fun PlayerBottomLeftToastElementView.showTrialStageToastAfterWait(stage: TrialStageStatus, item: RightsTrialItemModel, price: String) {
    val start = SystemClock.elapsedRealtime()
    Logger2.log(
        LogLevel2.INFO,
        "CDTrialToast",
        "wait start stage=${stage::class.simpleName} isBusy=${isBusy()}"
    )
    delay(2_000L)
    // After the fixed 2 s pause, this waits at most 10 s more for awaitTrialStageTimeout; a null
    // result, which withTimeoutOrNull returns on timeout, counts as timed out.
    val timedOut = withTimeoutOrNull(10_000L) { awaitTrialStageTimeout(stage) } == null
    val playerId = itemStore.stateFlow.value.playerId
    val caseBMode = SmartQualityEnhancementUiEvents.getPlayerMode(playerId)
    if (shouldResolutionTrialPreemptCaseB(
            stage = stage,
            caseBMode = caseBMode,
            awaitTimedOut = timedOut
        )
    ) {
        // A null playerId skips the dismiss, but the checks below still run.
        playerId?.let { SmartQualityEnhancementUiEvents.dismiss(it) }
        Logger2.log(
            LogLevel2.INFO,
            "CDTrialToast",
            "resolution trial preempts unresolved Case B, stage=${stage::class.simpleName} " +
                "caseB=$caseBMode timeout=$timedOut"
        )
    }
    // The mode is read again because the dismiss above can change the value this check depends on.
    val currentCaseBMode = SmartQualityEnhancementUiEvents.getPlayerMode(playerId)
    if (shouldSuppressForCaseB(stage, currentCaseBMode)) {
        Logger2.log(
            LogLevel2.INFO,
            "CDTrialToast",
            "trial toast suppressed by Case B, stage=${stage::class.simpleName} " +
                "caseB=$currentCaseBMode timeout=$timedOut"
        )
        return
    }
    // elapsedRealtime is monotonic and is also counted during deep sleep; waited covers both waits
    // and is used only in the log line.
    val waited = SystemClock.elapsedRealtime() - start
    val cur = itemStore.stateFlow.value.resolutionTrialState.current()
    Logger2.log(
        LogLevel2.INFO,
        "CDTrialToast",
        "wait end waited=${waited}ms timeout=$timedOut isBusy=${isBusy()} " +
            "stage=${stage::class.simpleName} cur=${cur::class.simpleName} caseB=$currentCaseBMode"
    )
    // Only the stage classes are compared: if the trial has moved to another stage type during the
    // wait, the toast is dropped; data held inside the stage is not compared.
    if (cur::class != stage::class) return
    enqueueTrialStageToast(item, stage, price)
}
