package autoscroll

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import exposure.ExposureListener

/**
 * Follows which items of a scrolling barrage list come into view and tells an exposure listener.
 * In loop mode the list repeats its items endlessly, so positions are passed on as they are and
 * the listener wraps them onto its items.
 */
class BarrageAutoScroller {

    private var loop = false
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
            if (position != RecyclerView.NO_POSITION && visible.remove(position)) {
                listener?.onVisibilityChanged(view, false, position)
            }
        }
    }

    fun setLoop(loop: Boolean) {
        this.loop = loop
    }

    /** Starts following the list; a list followed before is let go. */
    fun attach(recyclerView: RecyclerView, listener: ExposureListener) {
        this.recyclerView?.let {
            it.removeOnScrollListener(scrollListener)
            it.removeOnChildAttachStateChangeListener(childListener)
        }
        visible.clear()
        this.recyclerView = recyclerView
        this.listener = listener
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addOnChildAttachStateChangeListener(childListener)
        recyclerView.post { checkVisible(recyclerView) }
    }

    private fun checkVisible(rv: RecyclerView) {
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
}
