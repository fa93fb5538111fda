/*
 * Item decoration for a GridLayoutManager. It splits the horizontal spacing so every gap between
 * columns equals spacing while the outer edges get none. It adds bottomSpacing under every row
 * except the last and mirrors left and right for RTL layouts. Views without a valid adapter
 * position, or in a non-grid layout, get empty offsets.
 */
package com.alrivik.feature.player.ui.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val spacing: Int,
    private val bottomSpacing: Int,
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        outRect.setEmpty()
        val position = parent.getChildAdapterPosition(view)
        val adapterCount = parent.adapter?.itemCount ?: 0
        if (position == RecyclerView.NO_POSITION || position >= adapterCount) {
            return
        }
        val layoutManager = parent.layoutManager
        if (layoutManager !is GridLayoutManager) {
            return
        }
        val spanCount = layoutManager.spanCount
        val spanSizeLookup = layoutManager.spanSizeLookup
        val spanIndex = spanSizeLookup.getSpanIndex(position, spanCount) // 当前item起始列坐标
        val spanSize = spanSizeLookup.getSpanSize(position) // 当前item列宽
        // With spacing 12 and spanCount 3, the left/right insets are 0/8 for index 0, 4/4 for
        // index 1 and 8/0 for index 2, so each gap is 8+4 or 4+8 = 12. A full-width item (spanSize
        // 3) gets 0/0.
        val leftInset = spacing * spanIndex / spanCount
        val rightInset =
            spacing - spacing * (spanIndex + spanSize) / spanCount
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            outRect.left = rightInset
            outRect.right = leftInset
        } else {
            outRect.left = leftInset
            outRect.right = rightInset
        }
        val groupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount) // 当前行
        // The last row is found from the group index of the final adapter item, so only items in
        // that row get no bottom offset.
        val lastGroupIndex = spanSizeLookup.getSpanGroupIndex(adapterCount - 1, spanCount) // 最后一行行号
        outRect.bottom = if (groupIndex < lastGroupIndex) bottomSpacing else 0 // 非最后一行bottom都增加间隔
    }
}
