package com.alrivik.feature.player.panel.tab

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dimens.DimenUtils

/**
 * Spacing of the horizontal tab list in the LINE_THREE style: a gap of 0dp between adjacent
 * tabs and 6dp before the first and after the last one.
 */
internal class CloseAnimationEnd : RecyclerView.ItemDecoration() {

    private val gap = DimenUtils.dpToPx(0f)
    private val edge = DimenUtils.dpToPx(6f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.setEmpty()
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.left = if (position == 0) edge else gap / 2
        outRect.right = if (position == last) edge else gap - gap / 2
    }
}
