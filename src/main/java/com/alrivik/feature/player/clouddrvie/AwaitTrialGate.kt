/*
 * Suspends until another coroutine completes the gate, such as runTrialEvaluation's finally block.
 */
package com.alrivik.feature.player.clouddrvie

import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitTrialGate(gate: CompletableDeferred<Unit>) {
    gate.await()
}
