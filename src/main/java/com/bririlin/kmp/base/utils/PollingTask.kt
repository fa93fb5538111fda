/*
 * Runs a suspending block repeatedly on the app's default scope, pausing a fixed interval after
 * each run. A start call while the loop is active does nothing, and stop cancels it so that a
 * later start launches a new loop.
 */
package com.bririlin.kmp.base.utils

import com.bririlin.kmp.base.kmp_base.AppContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PollingTask(interval: Long) {
    private val pollInterval = interval
    private var job: Job? = null
    private var running = false

    private val scope: CoroutineScope = AppContextProvider.defaultScope()

    fun start(block: suspend () -> Unit) {
        // The call is skipped only while the loop is still active, so if the block threw and ended
        // it, start launches a new loop.
        if (running && job?.isActive == true) return
        running = true

        job = scope.launch {
            while (isActive) {
                block()
                // The pause follows each run, so runs begin the interval plus the block's duration
                // apart.
                delay(pollInterval)
            }
        }
    }

    fun stop() {
        running = false
        // The loop ends at its next suspension point, so a block that never suspends finishes its
        // current run first.
        job?.cancel()
        job = null
    }
}
