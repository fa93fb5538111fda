/*
 * Shows items as a multi-row barrage that the code scrolls sideways one pixel per tick. setAdapter
 * must come before setData. setData lays the adapter out in column horizontal rows, jumps to a
 * mid-list start, hooks BarrageAutoScroller and BarrageScrollListener to the RecyclerView, and
 * starts autoScrollTask. After every run the task posts itself again. refreshTheme repaints the
 * background and rebinds the items.
 */
package com.norveza.platform.community.quark.publish.guide.pre

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import autoscroll.BarrageAutoScroller
import com.bririlin.browser.R

class BarrageCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var barrageList: List<Any>? = null
    private val recyclerView: RecyclerView = RecyclerView(context)

    /**
     * Used both as the adapter position to jump to and as the starting scrollX in pixels, so the
     * barrage does not begin at item 0.
     */
    private val initialScrollPosition = 100

    /**
     * With a one-pixel step per tick, 20 ms gives about 50 pixels per second of movement.
     */
    private val scrollIntervalMs = 20
    internal val autoScroller: BarrageAutoScroller = BarrageAutoScroller()

    private var adapter: RecyclerView.Adapter<*>? = null

    // Moves the barrage one pixel per tick; polls less often while the list is not shown
    private val autoScrollTask = object : Runnable {
        override fun run() {
            // The scroll is skipped until an adapter and a non-empty list exist, but the task
            // still posts itself again below.
            if (adapter != null) {
                barrageList?.let {
                    if (it.isNotEmpty()) {
                        try {
                            recyclerView.scrollBy(1, 0);
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            if (recyclerView.isShown) {
                removeCallbacks(this)
                postDelayed(this, scrollIntervalMs.toLong())
            } else {
                removeCallbacks(this)
                postDelayed(this, 3000)
            }
        }
    }

    init {
        autoScroller.setLoop(true)

        addView(recyclerView)

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter
    }

    /**
     * With no adapter, or with a null or empty list, the card is hidden and its previous setup is
     * left untouched. column is the number of horizontal rows.
     */
    fun setData(paragraphs: List<Any>?, column: Int = 3) {
        if (paragraphs.isNullOrEmpty() || adapter == null) {
            visibility = GONE
            return
        }
        this.visibility = VISIBLE
        this.barrageList = paragraphs
        // Caps the fling speed of the barrage list
        try {
            val maxFlingVelocity = recyclerView.javaClass.getDeclaredField("mMaxFlingVelocity")
            maxFlingVelocity.isAccessible = true
            maxFlingVelocity[recyclerView] = 6000
        } catch (e: Exception) {
        }

        recyclerView.layoutManager = StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.HORIZONTAL)
        recyclerView.adapter = adapter
        recyclerView.scrollToPosition(initialScrollPosition)
        recyclerView.scrollX = initialScrollPosition

        // Drops listeners left by earlier setData calls. It runs before attach, so whatever attach
        // registers is kept.
        recyclerView.clearOnScrollListeners()
        autoScroller.attach(recyclerView, BarrageExposeListener(this, column, paragraphs))
        recyclerView.addOnScrollListener(BarrageScrollListener(this, column, paragraphs))

        // Removing before posting means repeated setData calls never leave two tick loops pending.
        removeCallbacks(autoScrollTask)
        postDelayed(autoScrollTask, scrollIntervalMs.toLong())
    }

    fun refreshTheme() {
        setBackgroundColor(context.resources.getColor(R.color.CO9_1))
        // Rebinding makes the adapter read its theme colours again.
        adapter?.notifyDataSetChanged()
    }
}
