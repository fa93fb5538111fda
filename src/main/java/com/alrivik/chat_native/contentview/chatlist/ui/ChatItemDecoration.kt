/*
 * Finds each item's gap before and after from its adapter position and the state's item count. It
 * then maps those gaps onto top and bottom, or onto left and right, by orientation, reverseLayout
 * and layout direction.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the items of a linear list: marginStart before the first item, itemMargin between two
 * items and marginEnd after the last one, along the list's orientation (all in pixels).
 */
open class ChatItemDecoration(
    private val marginStart: Int,
    private val itemMargin: Int,
    private val marginEnd: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views that have no adapter position get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val itemCount = state.itemCount
        val before = if (position == 0) marginStart else itemMargin
        val after = if (position == itemCount - 1) marginEnd else 0
        val layoutManager = parent.layoutManager
        // A layout manager that is not linear counts as horizontal and not reversed.
        val vertical = layoutManager is LinearLayoutManager && layoutManager.orientation == RecyclerView.VERTICAL
        val reverse = layoutManager is LinearLayoutManager && layoutManager.reverseLayout
        // A reversed layout puts the first item at the far end, so the two gaps swap. For example,
        // with 3 items in reverse and position 0, start is 0 and end is marginStart.
        val start = if (reverse) after else before
        val end = if (reverse) before else after
        if (vertical) {
            outRect.set(0, start, 0, end)
        } else if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            outRect.set(end, 0, start, 0)
        } else {
            outRect.set(start, 0, end, 0)
        }
    }
}
