package com.alrivik.chat_native.contentview.chatlist.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the file cards of a sent message laid out in a row: the first card is [start] px from
 * the start, and cards are [gap] px apart; the last card keeps [end] px after it.
 */
class FileCardItemDecoration(
    private val start: Int,
    private val gap: Int,
    private val end: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val left = if (position == 0) start else gap
        val right = if (position == last) end else 0
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            outRect.set(right, 0, left, 0)
        } else {
            outRect.set(left, 0, right, 0)
        }
    }
}
