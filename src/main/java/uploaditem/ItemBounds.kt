package uploaditem

import android.graphics.Rect

/** Where a row of the upload list stands in the window; empty for a row that is not laid out. */
class ItemBounds(val rect: Rect = Rect()) {
    val isEmpty: Boolean get() = rect.isEmpty
}
