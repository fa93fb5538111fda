/*
 * View layout helpers that turn dp into pixels using the system display density, plus
 * measureContentSize, which sizes the PixelCopy region from a CDHomePageBodyView ancestor when one
 * is found and has a positive size.
 */
package flutter.capture

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.bririlin.clouddrive.homepage.main.body.CDHomePageBodyView
import dimen.DimenUtils

object ViewUtils {

    /**
     * Read once when the object is initialized; with density 3.0, 16dp becomes 48px.
     */
    private val density: Float = Resources.getSystem().displayMetrics.density

    fun View.setBottomMarginDp(dp: Float) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
            it.bottomMargin = DimenUtils.round(dp * density)
            layoutParams = it
        }
    }

    fun View.setTopMarginDp(dp: Float) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
            it.topMargin = DimenUtils.round(dp * density)
            layoutParams = it
        }
    }

    fun View.setTopMarginPx(topMargin: Int) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
            it.topMargin = topMargin
            layoutParams = it
        }
    }

    fun View.setHeightDp(dp: Float) {
        (layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )).also {
            // Truncates rather than rounding: with density 2.75, 10dp gives 27.5 and sets 27. When
            // the view has no params yet, MATCH_PARENT by WRAP_CONTENT params are created.
            it.height = (dp * density).toInt()
            layoutParams = it
        }
    }

    /**
     * 测量 Flutter 内容在 View 树中的实际尺寸
     *
     * 向上（最多 10 层）找到 CDHomePageBodyView 并使用其尺寸，找不到或尺寸无效时使用 view 自身尺寸。
     */
    fun measureContentSize(view: View?): Pair<Int, Int> {
        // A null view yields 0 to 0, which the PixelCopy caller uses as the size.
        view ?: return 0 to 0
        try {
            var parent: ViewParent? = view.parent
            var depth = 0
            // Checks at most 10 ancestors and stops at the first CDHomePageBodyView; if that one
            // has a zero size, the loop breaks and the view's own size is used.
            while (parent is View && depth < 10) {
                if (parent is CDHomePageBodyView) {
                    val w = parent.width
                    val h = parent.height
                    if (w > 0 && h > 0) return w to h
                    break
                }
                val next = (parent as View).parent
                // Stops the walk if a parent reports itself as its own parent.
                if (next === parent) break
                parent = next
                depth++
            }
        } catch (e: Exception) {
            // ignore
        }
        // Reached when no usable ancestor is found or an exception is swallowed.
        return view.width to view.height
    }
}
