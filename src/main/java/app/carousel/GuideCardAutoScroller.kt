package app.carousel

import android.os.Handler
import android.os.Looper
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem

/**
 * Turns the card carousel one page on after the current card's duration (its "duration" in ms, or
 * [defaultDuration] when it has none). At most one turn is pending at a time.
 */
class GuideCardAutoScroller(
    private val items: List<TelmeNiaCardItem>,
    private val pager: NuCardPager,
    private val defaultDuration: Long,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null
    private var started = false

    fun start() {
        if (started || items.isEmpty()) return
        started = true
        schedule(pager.getCurrentPosition())
    }

    fun stop() {
        started = false
        cancelPending()
    }

    /** The carousel now stands at [position] (e.g. the user swiped): the wait starts again from there. */
    fun restartAt(position: Int) {
        if (!started) return
        cancelPending()
        schedule(position)
    }

    private fun cancelPending() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }

    private fun schedule(position: Int) {
        if (!started || items.isEmpty()) return
        val index = ((position % items.size) + items.size) % items.size
        val duration = items[index].duration?.trim()?.toLongOrNull()?.takeIf { it > 0 } ?: defaultDuration
        val next = Runnable {
            pending = null
            if (started && items.isNotEmpty()) {
                pager.setCurrentPosition(pager.getCurrentPosition() + 1, true)
            }
        }
        pending = next
        handler.postDelayed(next, duration)
    }
}
