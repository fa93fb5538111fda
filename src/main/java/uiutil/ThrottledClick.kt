package uiutil

import android.os.SystemClock
import android.view.View

/**
 * Sets a click handler that runs at most once per [interval] ms: a click within [interval] of the
 * last handled one is dropped (double taps, repeated taps while a page opens). The handler is
 * given as [action] or [listener] (or as a trailing lambda); it gets the clicked view.
 */
fun View.setThrottledClickListener(
    interval: Long = 500L,
    action: ((View) -> Any?)? = null,
    listener: ((View) -> Any?)? = null,
) {
    val handler = action ?: listener
    if (handler == null) {
        setOnClickListener(null)
        return
    }
    var lastClickTime = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime == 0L || now - lastClickTime >= interval) {
            lastClickTime = now
            handler(view)
        }
    }
}

/**
 * The same throttled click handler, with the handler given as [onClick] or [action] (or as a
 * trailing lambda).
 */
fun View.setOnThrottledClickListener(
    interval: Long = 500L,
    onClick: ((View) -> Any?)? = null,
    action: ((View) -> Any?)? = null,
) {
    setThrottledClickListener(interval, onClick ?: action)
}
