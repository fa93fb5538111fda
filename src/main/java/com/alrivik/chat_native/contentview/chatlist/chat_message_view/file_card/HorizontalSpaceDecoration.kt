/*
 * Pads the two ends of a horizontal card list by setting offsets only on the first and last
 * adapter positions. Middle items get no offsets from this decoration.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 第一个卡片设置左侧空隙；
 * 最后一个卡片在 rightSpacing 大于 0 时设置右侧空隙。
 */
class HorizontalSpaceDecoration(
    private val leftSpacing: Int,
    spacing: Int,
    private val rightSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val totalCount = parent.adapter?.itemCount ?: 0

        if (position == 0) {
            outRect.left = leftSpacing
        }

        // With one item, position 0 is also the last, so it gets both offsets. With 3 items, only
        // position 2 gets the right offset.
        if (position == totalCount - 1 && rightSpacing > 0) {
            outRect.right = rightSpacing
        }
    }
}
