package autohide

import android.os.Handler
import android.os.Looper

/** Runs a hide task on the main thread after a quiet period, unless it is cancelled or restarted first. */
object AutoHideScheduler {

    /** The delay before a started task runs. */
    private const val HIDE_DELAY_MS = 3000L

    private val handler = Handler(Looper.getMainLooper())

    /** What to do when the period has passed. */
    fun interface AutoHideTask : Runnable

    /** Starts the period again from now. */
    @JvmStatic
    fun start(task: AutoHideTask) {
        handler.removeCallbacks(task)
        handler.postDelayed(task, HIDE_DELAY_MS)
    }

    @JvmStatic
    fun cancel(task: AutoHideTask) {
        handler.removeCallbacks(task)
    }
}
