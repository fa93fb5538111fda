/*
 * Wraps LowStorageBackupGuideStore behind a single lock and loads its state once on first use. It
 * also keeps a main-thread timer that reloads the state when an active guide's seven-day display
 * window ends. Every call that returns state passes the result to the expiry scheduler. The
 * scheduler cancels the timer when the guide is hidden and re-arms it only when the activation
 * time changes.
 */
package app.clouddrive2

import android.os.Handler
import android.os.Looper
import functional.Callback2

object LowStorageBackupGuideManager {
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var initialized = false
    private var refreshTask: Runnable? = null
    private var lastActivationTimeMs: Long = 0L

    fun initialize() {
        synchronized(this) {
            if (initialized) return
            // The flag is set before reload because reload calls ensureInitialized; setting it
            // afterwards would recurse back into initialize.
            initialized = true
            reload()
        }
    }

    fun getState(): LowStorageBackupGuideState = synchronized(this) {
        ensureInitialized()
        LowStorageBackupGuideStore.getState()
    }

    fun reload(): LowStorageBackupGuideState = synchronized(this) {
        ensureInitialized()
        LowStorageBackupGuideStore.refreshState().also(::scheduleExpiry)
    }

    fun activate(): LowStorageBackupGuideState = synchronized(this) {
        ensureInitialized()
        LowStorageBackupGuideStore.activate().also(::scheduleExpiry)
    }

    fun addListener(listener: Callback2<in LowStorageBackupGuideState, Unit>) {
        ensureInitialized()
        LowStorageBackupGuideStore.addListener(listener)
    }

    private fun ensureInitialized() {
        if (!initialized) {
            initialize()
        }
    }

    private fun scheduleExpiry(state: LowStorageBackupGuideState) {
        // 展示时长为 7 天
        val targetTimeMs = if (state.shouldShow) {
            // 604,800,000 ms is 7 days; for example, a guide activated 2 days ago gets a delay of
            // about 5 days.
            state.activationTimeMs + 604_800_000L
        } else {
            null
        }

        if (targetTimeMs == null) {
            refreshTask?.let(mainHandler::removeCallbacks)
            refreshTask = null
            lastActivationTimeMs = 0L
            return
        }
        // If the activation time is unchanged and a task is pending, the timer is already correct,
        // so repeated reloads do not post it again.
        if (lastActivationTimeMs == state.activationTimeMs && refreshTask != null) {
            return
        }

        refreshTask?.let(mainHandler::removeCallbacks)
        lastActivationTimeMs = 0L
        val task = Runnable {
            synchronized(this@LowStorageBackupGuideManager) {
                refreshTask = null
                // Reloading after the window has passed lets the store retire the guide as
                // expired, which hides it and clears this timer.
                reload()
            }
        }
        refreshTask = task
        lastActivationTimeMs = state.activationTimeMs
        mainHandler.postDelayed(task, (targetTimeMs - System.currentTimeMillis()).coerceAtLeast(0L))
    }
}
