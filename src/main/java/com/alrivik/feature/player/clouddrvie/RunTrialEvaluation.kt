/*
 * Runs the trial Evaluate action on the layout's itemStore, then always releases the gate.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.trial.redux.ResolutionTrialAction
import kotlinx.coroutines.CompletableDeferred

internal suspend fun CDMediaPlayer.MediaPlayerItemLayout.runTrialEvaluation(
    evaluate: ResolutionTrialAction.Evaluate,
    gate: CompletableDeferred<Unit>,
) {
    try {
        // An exception from call still reaches the caller after the gate completes.
        evaluate.call(itemStore)
    } finally {
        // 解除门控：无论评估成功还是抛出异常，等待 gate 的一方都能继续
        gate.complete(Unit)
    }
}
