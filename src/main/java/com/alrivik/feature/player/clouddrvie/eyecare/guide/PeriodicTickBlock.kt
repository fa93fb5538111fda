/*
 * Builds a cold flow that emits Unit at once, then once per second until cancelled.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class PeriodicTickBlock {
    operator fun invoke(): Flow<Unit> = flow {
        while (true) {
            emit(Unit)
            delay(1_000L)
        }
    }
}
