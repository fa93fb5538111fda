package listeners

import android.os.SystemClock
import android.view.View

/**
 * A click listener for the parts of a card: one click per 500 ms gets through (a double tap runs
 * the action once) and goes to onClicked.
 */
abstract class AddMorePageData : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < INTERVAL_MS) return
        lastClickTime = now
        onClicked(v)
    }

    abstract fun onClicked(view: View)

    private companion object {
        const val INTERVAL_MS = 500L
    }
}
