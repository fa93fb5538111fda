package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import app.audio.trial.TrialStatus

internal class TrialStageTimeoutBlock(
    private val view: PlayerBottomLeftToastElementView,
    private val stage: TrialStatus
) {
    /**
     * Returns only when neither wait applies, and cancellation inside delay also ends the loop.
     */
    suspend fun run() {
        // Waits in 200 ms steps while the view is busy or a case B decision is still pending.
        while (view.isBusy || view.shouldWaitForCaseBDecision(stage)) {
            kotlinx.coroutines.delay(200L)
        }
    }
}
