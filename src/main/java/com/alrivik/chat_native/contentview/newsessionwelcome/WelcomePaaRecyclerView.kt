/*
 * Shows items in a three-row grid that scrolls sideways and can scroll itself. startAutoPoll posts
 * AutoPollTask, which scrolls a few pixels, jumps back to the first item at the end, and reposts
 * itself every 16ms while polling is set. A touch stops the loop until startAutoPoll is called
 * again.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alrivik.ui.prodialog.ThemeChangeListener
import dimen.DimenUtils
import java.lang.ref.WeakReference

class WelcomePaaRecyclerView(context: Context) :
    RecyclerView(context), ThemeChangeListener {
    var autoPollTask = AutoPollTask(this)
    private var autoScrolling = false
    private var polling = false

    init {
        val margin = DimenUtils.dpToPx(24f)
        // With clipToPadding off, items scroll through the 24dp side padding instead of being cut
        // at it.
        setLayoutManager(StaggeredGridLayoutManager(3, HORIZONTAL))
        setPadding(margin, 0, margin, 0)
        setClipToPadding(false)
        addItemDecoration(SpacingItemDecoration(DimenUtils.dpToPx(12f)))
    }

    fun startAutoPoll() {
        // Cancels a pending run first so two repost chains never scroll at once.
        if (polling) stopAutoPoll()
        autoScrolling = true
        polling = true
        postDelayed(autoPollTask, 16L)
    }

    fun stopAutoPoll() {
        polling = false
        removeCallbacks(autoPollTask)
    }

    private class SpacingItemDecoration(private val space: Int) : ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: State
        ) {
            // Every item, the last included, gets the gap on its end and bottom side.
            outRect.set(0, 0, space, space)
        }
    }

    class AutoPollTask(reference: WelcomePaaRecyclerView?) :
        Runnable {
        /**
         * Held weakly, so a queued run does not keep the view reachable; once it is collected, run
         * does nothing and the chain ends.
         */
        private val reference: WeakReference<WelcomePaaRecyclerView>

        init {
            this.reference = WeakReference(reference)
        }

        override fun run() {
            val recyclerView = reference.get()
            if (recyclerView != null && recyclerView.polling && recyclerView.autoScrolling) {
                val density = recyclerView.resources.displayMetrics.density
                // Truncation matters: at density 2.0 the value is 100 / 62, about 1.61, so each
                // frame scrolls 1px; below density 1.24 the step is 0.
                val pxPerFrame: Int = (50 * density / 62L).toInt()
                if (recyclerView.canScrollHorizontally(1)) {
                    recyclerView.scrollBy(pxPerFrame, 0)
                } else {
                    recyclerView.scrollToPosition(0)
                }
                recyclerView.postDelayed(recyclerView.autoPollTask, 16)
            }
        }
    }

    override fun onThemeChanged() {
        // Rebinds every item so the adapter can apply the new theme.
        adapter?.notifyDataSetChanged()
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> if (polling) stopAutoPoll()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> if (autoScrolling) stopAutoPoll()
        }
        return super.onTouchEvent(e)
    }
}
