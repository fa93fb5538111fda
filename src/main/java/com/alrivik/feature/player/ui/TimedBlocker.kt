/*
 * Keeps a blocked flag set for a time window on the main looper and notifies the callback only
 * when the flag actually flips.
 */
package com.alrivik.feature.player.ui

import android.os.Handler
import android.os.Looper

class TimedBlocker(private val onBlockedChanged: (Boolean) -> Unit) {
    private var blocked = false

    private val handler = Handler(Looper.getMainLooper())

    private val resetTask = Runnable { clearBlocked() }

    private fun clearBlocked() {
        if (blocked) {
            blocked = false
            onBlockedChanged.invoke(false)
        }
    }

    fun blockFor(ms: Long) {
        // Removing the pending reset lets repeated calls extend the window: blockFor(300), then
        // blockFor(500) 100 ms later, clears at 600 ms.
        handler.removeCallbacks(resetTask)
        if (!blocked) {
            blocked = true
            onBlockedChanged.invoke(true)
        }
        handler.postDelayed(resetTask, ms)
    }

    val isBlocked: Boolean
        get() = blocked
}
