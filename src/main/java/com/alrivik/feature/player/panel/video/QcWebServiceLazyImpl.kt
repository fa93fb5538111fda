/*
 * Works out each cell's offsets so that fixed-width cells share the row's leftover width as equal
 * gaps. The column, span size and row come from the GridLayoutManager's span lookup, or from
 * simple division by the span count when the list uses another layout manager. Vertical gaps go
 * between rows, and also above the first row and below every row when edges are included.
 */
package com.alrivik.feature.player.panel.video

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing for cells of a fixed width: the room the columns leave beside [itemWidth] is
 * shared out as equal gaps, between the columns and, with [includeEdge], at both edges too.
 */
class QcWebServiceLazyImpl(
    private val spanCount: Int,
    private val includeEdge: Boolean,
    private val itemWidth: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.setEmpty()
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val layoutManager = parent.layoutManager as? GridLayoutManager
        val spans = layoutManager?.spanCount ?: spanCount
        val lookup = layoutManager?.spanSizeLookup
        val column = lookup?.getSpanIndex(position, spans) ?: (position % spans)
        val spanSize = lookup?.getSpanSize(position) ?: 1
        val row = lookup?.getSpanGroupIndex(position, spans) ?: (position / spans)
        val available = parent.width - parent.paddingLeft - parent.paddingRight
        val gapCount = if (includeEdge) spans + 1 else spans - 1
        // Before layout the width is 0, and a single column without edges has no gaps to share; in
        // both cases the offsets stay empty.
        if (available <= 0 || gapCount <= 0) {
            return
        }
        // With 1000px available, 3 spans, 300px cells and edges, the gap is (1000 - 900) / 4 = 25.
        val gap = ((available - spans * itemWidth) / gapCount).coerceAtLeast(0)
        if (includeEdge) {
            // Continuing that example, the columns get left/right offsets of 25/8, 17/16 and 9/25,
            // so every gap between cells, and at each edge, comes to about 25.
            outRect.left = gap - column * gap / spans
            outRect.right = (column + spanSize) * gap / spans
            if (row == 0) {
                outRect.top = gap
            }
            outRect.bottom = gap
        } else {
            // Without edges the same case gives a gap of 50 and offsets of 0/34, 16/17 and 33/0,
            // which leaves the outer sides flush.
            outRect.left = column * gap / spans
            outRect.right = gap - (column + spanSize) * gap / spans
            if (row > 0) {
                outRect.top = gap
            }
        }
    }
}
