package com.bririlin.kmp_ai_studio.comment.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

object SimpleTimer {
    /**
     * Counts down from [totalTime] in steps of [interval], reporting the remaining time
     * through [onTick] (first with the full time) and calling [onFinish] once it reaches zero.
     */
    fun start(
        scope: CoroutineScope,
        totalTime: Duration,
        interval: Duration,
        onTick: suspend (remaining: Duration) -> Unit = {},
        onFinish: suspend () -> Unit = {}
    ): Job = scope.launch {
        var remaining = totalTime
        onTick(remaining)

        // A zero or negative total skips the loop, giving one tick and then finish.
        while (remaining > Duration.ZERO) {
            delay(interval)
            remaining -= interval
            // Clamping keeps the last tick at zero: 10s total with a 3s interval ticks 10, 7, 4,
            // 1, 0.
            if (remaining < Duration.ZERO) remaining = Duration.ZERO
            onTick(remaining)
        }

        onFinish()
    }
}
