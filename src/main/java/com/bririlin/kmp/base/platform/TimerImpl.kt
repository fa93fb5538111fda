package com.bririlin.kmp.base.platform

import app.platform.Scheduler
import java.util.Timer
import java.util.TimerTask

/**
 * A [Scheduler] on a [Timer] thread: runs the action after a delay, then every period when the
 * period is positive. Scheduling again replaces the previous schedule.
 */
class TimerImpl : Scheduler {

    private var timer: Timer? = null

    @Synchronized
    override fun cancel() {
        timer?.cancel()
        timer = null
    }

    @Synchronized
    override fun schedule(delay: Long, period: Long, action: (() -> Unit)?) {
        cancel()
        if (action == null) return
        val newTimer = Timer("TimerImpl", true)
        val task = object : TimerTask() {
            override fun run() {
                action()
            }
        }
        if (period > 0) {
            newTimer.schedule(task, delay.coerceAtLeast(0L), period)
        } else {
            newTimer.schedule(task, delay.coerceAtLeast(0L))
        }
        timer = newTimer
    }
}
