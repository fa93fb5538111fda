/*
 * Adds horizontal RecyclerView item spacing. Adapter position 0 gets firstLeftOffset, every other
 * item gets otherLeftOffset, and only the last item gets a right offset.
 */
package app.reader.chapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class EdgeItemDecoration(
    private val firstLeftOffset: Int = 0,  // 第一个 item 的左 offset
    private val otherLeftOffset: Int = 0,  // 其他 item 的左 offset
    private val lastRightOffset: Int = 0   // 最后一个 item 的右 offset
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager
        val linearLayoutManager = layoutManager as? LinearLayoutManager
        // A view with no holder returns early, keeping super's offsets. The right offset needs a
        // LinearLayoutManager, because otherwise the itemCount comparison is against null and is
        // false.
        val position = parent.findContainingViewHolder(view)?.bindingAdapterPosition ?: return

        // 设置左 offset
        outRect.left = if (position == 0) firstLeftOffset else otherLeftOffset

        // 设置右 offset（仅最后一个 item）
        outRect.right = if (position + 1 == linearLayoutManager?.itemCount) {
            lastRightOffset
        } else 0
    }
}
