/*
 * Sets per-item vertical gaps for a RecyclerView: position 0 gets firstItemTopOffset on top and
 * every other item gets itemTopOffset, while only the last item under a LinearLayoutManager gets
 * lastItemBottomOffset below, unless the skip condition returns true.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView的ItemDecoration，用于设置item的间距
 * @param firstItemTopOffset 首个item的顶部偏移量
 * @param itemTopOffset 其他item的顶部偏移量
 * @param lastItemBottomOffset 最后一个item的底部偏移量
 * @param bottomOffsetSkipCondition 底部偏移跳过条件
 */
class ItemSpacingDecoration(
    private val firstItemTopOffset: Int,
    private val itemTopOffset: Int,
    private val lastItemBottomOffset: Int,
    private val bottomOffsetSkipCondition: (() -> Boolean)?
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager as? LinearLayoutManager
        // A view with no view holder returns with the zero offsets set by the base call.
        val viewHolder = parent.findContainingViewHolder(view) ?: return
        val position = viewHolder.bindingAdapterPosition
        outRect.top = if (position == 0) {
            firstItemTopOffset
        } else {
            itemTopOffset
        }
        // The last item is found from the layout manager's item count: with 5 items, position 4
        // gives 4 + 1 == 5; any other layout manager gives no bottom offset.
        outRect.bottom = if (layoutManager != null && position + 1 == layoutManager.itemCount) {
            val skipBottom = bottomOffsetSkipCondition?.invoke()
            // A null condition, or one returning false, keeps the bottom offset.
            if (skipBottom == true) {
                0
            } else {
                lastItemBottomOffset
            }
        } else {
            0
        }
    }
}
