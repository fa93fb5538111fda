package com.efs.tracing.kmp.llm

import java.util.Timer
import kotlin.concurrent.fixedRateTimer

/** Runs a task at a fixed period on a daemon timer thread until [cancel]. */
class AndroidTimer {
    private var timer: Timer? = null

    /** Runs [task] every [periodMillis], first after one period; replaces an earlier schedule. */
    @Synchronized
    fun schedule(periodMillis: Long, task: () -> Unit) {
        timer?.cancel()
        timer = fixedRateTimer("llm-trace-timer", true, periodMillis, periodMillis) { task() }
    }

    @Synchronized
    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
