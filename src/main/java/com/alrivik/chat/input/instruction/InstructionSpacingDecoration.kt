/*
 * Puts a right-hand gap of spacing pixels between adjacent items, and no gap after the final
 * adapter item.
 */
package com.alrivik.chat.input.instruction

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds right spacing after every item except the last one.
 */
class InstructionSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter, itemCount is null, so isLast is false and the view still gets spacing.
        val isLast = position == parent.adapter?.itemCount?.minus(1)
        outRect.right = if (isLast) 0 else spacing
    }
}
