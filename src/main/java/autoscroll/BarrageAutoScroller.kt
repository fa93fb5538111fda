package autoscroll

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import exposure.ExposureListener

/**
 * Follows which items of a list come into view and tells an exposure listener (each position once
 * until [reset]); optionally scrolls the list slowly by itself, as a barrage does. In loop mode the
 * list repeats its items endlessly, so positions are passed on as they are and the listener wraps
 * them onto its items.
 */
class BarrageAutoScroller {

    private var loop = false
    private var enabled = true
    private var autoScroll = false
    private var recyclerView: RecyclerView? = null
    private var listener: ExposureListener? = null
    private val visible = HashSet<Int>()

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            checkVisible(rv)
        }
    }

    private val childListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            recyclerView?.let { checkVisible(it) }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            val rv = recyclerView ?: return
            val position = rv.getChildAdapterPosition(view)
            if (position != RecyclerView.NO_POSITION && visible.remove(position) && enabled) {
                listener?.onVisibilityChanged(view, false, position)
            }
        }
    }

    /** Moves the list a step and comes back each frame while auto scrolling is on. */
    private val scrollStep = object : Runnable {
        override fun run() {
            val rv = recyclerView ?: return
            if (!autoScroll) return
            if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                val layout = rv.layoutManager
                if (layout != null && layout.canScrollHorizontally()) {
                    if (rv.canScrollHorizontally(1)) rv.scrollBy(SCROLL_STEP_PX, 0)
                } else if (rv.canScrollVertically(1)) {
                    rv.scrollBy(0, SCROLL_STEP_PX)
                }
            }
            rv.postDelayed(this, SCROLL_INTERVAL_MS)
        }
    }

    fun setLoop(loop: Boolean) {
        this.loop = loop
    }

    /** While disabled nothing is reported; enabling checks the list at once. */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (enabled) recyclerView?.let { checkVisible(it) }
    }

    /** Lets the list scroll slowly by itself (towards its end) while attached. */
    fun setAutoScroll(autoScroll: Boolean) {
        this.autoScroll = autoScroll
        val rv = recyclerView ?: return
        rv.removeCallbacks(scrollStep)
        if (autoScroll) rv.postDelayed(scrollStep, SCROLL_INTERVAL_MS)
    }

    /** Starts following the list; a list followed before is let go. */
    fun attach(recyclerView: RecyclerView, listener: ExposureListener) {
        this.recyclerView?.let {
            it.removeOnScrollListener(scrollListener)
            it.removeOnChildAttachStateChangeListener(childListener)
            it.removeCallbacks(scrollStep)
        }
        visible.clear()
        this.recyclerView = recyclerView
        this.listener = listener
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addOnChildAttachStateChangeListener(childListener)
        recyclerView.post { checkVisible(recyclerView) }
        if (autoScroll) recyclerView.postDelayed(scrollStep, SCROLL_INTERVAL_MS)
    }

    /** Same as [attach]. */
    fun bind(recyclerView: RecyclerView, listener: ExposureListener) = attach(recyclerView, listener)

    /** Forgets which positions were reported, so the items in view are reported again. */
    fun reset() {
        visible.clear()
        recyclerView?.let { rv -> rv.post { checkVisible(rv) } }
    }

    /** The list's data changed: reports the items in view anew. */
    fun refresh() = reset()

    /** Reports the items in view now that were not reported yet. */
    fun exposeVisibleItems() {
        recyclerView?.let { checkVisible(it) }
    }

    /** The list was scrolled (by hand, or by the auto scroll's own step): reports the items now in view. */
    fun onUserScroll() = exposeVisibleItems()

    private fun checkVisible(rv: RecyclerView) {
        if (!enabled) return
        val l = listener ?: return
        val count = rv.adapter?.itemCount ?: 0
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val position = rv.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || (!loop && position >= count)) continue
            val shown = child.right > 0 && child.left < rv.width && child.bottom > 0 && child.top < rv.height
            if (shown && visible.add(position)) {
                l.onVisibilityChanged(child, true, position)
                l.onExposed(child, true, position)
            } else if (!shown && visible.remove(position)) {
                l.onVisibilityChanged(child, false, position)
            }
        }
    }

    private companion object {
        const val SCROLL_STEP_PX = 2
        const val SCROLL_INTERVAL_MS = 16L
    }
}
