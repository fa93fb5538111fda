/*
 * Schedules repeating and one-shot actions as coroutines on a background scope, switching to the
 * main thread for each action. Each public method first asks InstrumentAPI whether the companion's
 * surgeon handles its key; if so, it forwards the call and its arguments there instead of running
 * the local body. release cancels both stored jobs and then the scope, so jobs launched afterward
 * start cancelled and never run their action.
 */
package com.bririlin.scank.player.util

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerTimer {
    /**
     * Only the latest job of each kind is kept; starting another overwrites the reference without
     * cancelling the earlier job.
     */
    private var intervalJob: Job? = null
    private var timerJob: Job? = null

    /**
     * SupervisorJob stops one failing action from cancelling the sibling job.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // Runs action on the main thread, then waits interval ms, repeatedly.
    fun startInterval(interval: Long = 10, action: () -> Unit): Job? {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon!!.`surgeon$dispatch`("1", arrayOf(this, interval, action)) as Job?
        } else {
            return scope.launch {
                while (true) {
                    withContext(Dispatchers.Main) { action() }
                    // The delay follows the action, so with interval 10 the period is the action's
                    // run time plus 10 ms.
                    delay(interval)
                }
            }.also { intervalJob = it }
        }
    }

    fun release() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon!!.`surgeon$dispatch`("5", arrayOf(this))
        } else {
            intervalJob?.let { it.cancel() }
            timerJob?.let { it.cancel() }
            scope.cancel()
        }
    }

    // Waits duration ms, then runs action once on the main thread.
    fun startTimer(duration: Long, action: () -> Unit): Job? {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon!!.`surgeon$dispatch`("3", arrayOf(this, duration, action)) as Job?
        } else {
            return scope.launch {
                delay(duration)
                withContext(Dispatchers.Main) { action() }
            }.also { timerJob = it }
        }
    }

    companion object {
        /**
         * One instance is shared by every PlayerTimer.
         */
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
