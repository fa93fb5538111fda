/*
 * Runs speed-race tasks on a background looper thread, posting, delaying and cancelling Runnables
 * through one Handler.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import android.os.Handler

class SpeedRaceScheduler {
    private val handlerThreadLazy = lazy(SpeedRaceThreadFactory())

    /**
     * The thread and the Handler are both created on first use, so even removeCallbacks may start
     * them; the handler reads the thread lazy.
     */
    private val handlerLazy = lazy { createHandler(this) }

    private companion object {
        fun createHandler(scheduler: SpeedRaceScheduler): Handler {
            return Handler(scheduler.handlerThreadLazy.value.looper)
        }
    }

    fun post(runnable: Runnable) {
        handlerLazy.value.post(runnable)
    }

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handlerLazy.value.postDelayed(runnable, delayMillis)
    }

    fun removeCallbacks(runnable: Runnable) {
        handlerLazy.value.removeCallbacks(runnable)
    }
}
