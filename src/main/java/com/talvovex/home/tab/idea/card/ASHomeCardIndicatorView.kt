package com.talvovex.home.tab.idea.card

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * Row of page dots under a banner pager: one dot per page, the current one drawn opaque and the
 * others faded. Dots laid over a picture ([initDots] with overImage true) are white, the others
 * dark.
 */
class ASHomeCardIndicatorView(context: Context) : LinearLayout(context) {

    private var totalCount = 0
    private var overImage = true

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /** Builds [count] dots, the first one current. */
    fun initDots(count: Int, overImage: Boolean) {
        this.overImage = overImage
        removeAllViews()
        val size = DimenUtil.dpToPx(4f)
        val gap = DimenUtil.dpToPx(2f)
        for (i in 0 until count) {
            val dot = View(context)
            addView(dot, LayoutParams(size, size).apply {
                leftMargin = gap
                rightMargin = gap
            })
        }
        if (totalCount != count) {
            totalCount = count
        }
        setCurIndex(0)
    }

    /** The number of pages; positions past it wrap around. */
    fun setTotalCount(count: Int) {
        totalCount = count
    }

    /** Marks the dot of page [index] as current. */
    fun setCurIndex(index: Int) {
        val count = if (totalCount > 0) minOf(totalCount, childCount) else childCount
        if (count <= 0) {
            return
        }
        val current = ((index % count) + count) % count
        val base = if (overImage) -1 else ResourceUtil.getColor("Default_Black100")
        for (i in 0 until childCount) {
            val radius = DimenUtil.dpToPx(2f)
            val color = if (i == current) base else ResourceUtil.getColorWithAlpha(base, 0.4f)
            getChildAt(i).background = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, color)
        }
    }
}
