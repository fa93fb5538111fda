/*
 * Sets grid item offsets so every item gives up the same total horizontal width, which keeps the
 * columns equal, with a top gap for the first two positions and a separate bottom gap for the last
 * one or two items.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import util.DimenUtils

class GridSpacingDecoration(
    private val spanCount: Int,             // 总列数
    private val spacing: Int,               // item间的间距
    private val bottomSpacing: Int,
    private val topSpacing: Int,
    private val itemCount: Int,             // item总数目
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With spanCount 3 and spacing 12, t is 8, so the columns get left/right of 0/8, 4/4 and
        // 8/0.
        val t = ((spanCount - 1) * spacing).toFloat() / spanCount
        val left = column * (spacing - t)
        outRect.left = DimenUtils.dpc(left)
        outRect.right = DimenUtils.dpc(t - left)
        if (position < 2) {
            outRect.top = topSpacing
        }
        // With 6 items this marks positions 4 and 5; with 5 items it marks only position 4.
        if (itemCount % 2 == 0 && position in (itemCount - 2)..(itemCount - 1)) {
            outRect.bottom = topSpacing
        } else if (itemCount % 2 == 1 && position == itemCount - 1) {
            outRect.bottom = topSpacing
        } else {
            outRect.bottom = bottomSpacing
        }
    }
}
