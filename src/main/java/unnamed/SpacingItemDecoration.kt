/*
 * Gives every RecyclerView item the same fixed offsets on each side, in pixels as Rect offsets
 * take them.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val top: Int? = 0,
    private val bottom: Int? = 0,
    private val left: Int? = 0,
    private val right: Int? = 0
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // A null side counts as 0, so passing null gives the same result as the default.
        outRect.top = top ?: 0
        outRect.bottom = bottom ?: 0
        outRect.left = left ?: 0
        outRect.right = right ?: 0
    }
}
