/*
 * Layout helpers that convert dp values to pixels with the system display density and write them
 * into a view's layout params. A size lookup also picks the dimensions of a view's home page body
 * ancestor when it has been laid out.
 */
@file:JvmName("ViewSizeUtils")

package app.flutter.cover

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.bririlin.clouddrive.homepage.main.body.CDHomePageBodyView
import util.DensityUtil

/**
 * Read once from system resources, so it reflects the default display rather than an activity's
 * configuration.
 */
private val density = Resources.getSystem().displayMetrics.density

// Size of the enclosing home page body (searched up to 10 ancestors), else the view's own size.
fun getParentSize(view: View?): Pair<Int, Int> {
    if (view == null) return 0 to 0
    return try {
        var parent: ViewParent? = view.parent
        var count = 0
        while (parent is View && count++ < 10) {
            if (parent is CDHomePageBodyView) {
                val width = parent.width
                val height = parent.height
                // A body with zero size stops the search and falls back to the view's own size.
                if (width > 0 && height > 0) {
                    return width to height
                }
                break
            }
            val next = parent.parent
            // Stops if a parent reports itself as its own parent.
            if (next === parent) break
            parent = next
        }
        view.width to view.height
    } catch (e: Exception) {
        view.width to view.height
    }
}

fun View.setHeight(height: Float) {
    val layoutParams = this.layoutParams ?: ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // Truncates the result; for example, density 2.75 and 10 dp give 27.5, stored as 27 px.
    layoutParams.height = (density * height).toInt()
    // Reassigning the params, including newly created ones, makes the view apply the change.
    this.layoutParams = layoutParams
}

fun View.setBottomMargin(bottomDp: Float) {
    // Does nothing unless the params support margins.
    val layoutParams = this.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    layoutParams.bottomMargin = DensityUtil.roundToInt(bottomDp * density)
    this.layoutParams = layoutParams
}

fun View.setTopMargin(topDp: Float) {
    val layoutParams = this.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    layoutParams.topMargin = DensityUtil.roundToInt(topDp * density)
    this.layoutParams = layoutParams
}

fun View.setTopMarginPx(topPx: Int) {
    val layoutParams = this.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    // Takes pixels directly, with no density conversion.
    layoutParams.topMargin = topPx
    this.layoutParams = layoutParams
}
