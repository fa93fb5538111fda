/*
 * Adds a fixed gap before every list item except the first, on the edge facing the previous item,
 * so the list's outer edges stay flush.
 */
package uploadlist

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Puts [spacing] pixels between the items of a linear list, along its orientation; none before the first. */
class SpacingItemDecoration(
    private val spacing: Int,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Position 0 gets no gap, and so does a view with no adapter position (-1).
        if (position <= 0) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // A reversed layout places the previous item to the right (horizontal) or below
        // (vertical), so the gap moves to that edge.
        if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
            if (layoutManager.reverseLayout) outRect.set(0, 0, spacing, 0) else outRect.set(spacing, 0, 0, 0)
        } else {
            if (layoutManager.reverseLayout) outRect.set(0, 0, 0, spacing) else outRect.set(0, spacing, 0, 0)
        }
    }
}
