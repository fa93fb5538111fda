package com.norveza.platform.community.quark.post.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norveza.platform.framework.util.DpUtils

/**
 * Spaces the book-comment bubble's suggestions in their horizontal row: a gap after every item
 * but the last.
 */
class BookCommentGuideViewItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.right = if (position in 0 until last) DpUtils.dip2px(8) else 0
    }
}
