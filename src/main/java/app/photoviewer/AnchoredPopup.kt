/*
 * Shows a dark, rounded popup that holds a BaseMorePopupWindow just below an anchor view.
 * Instances come from FACTORY.create. setMoreContent must run before showAtAnchor, because
 * showAtAnchor does nothing while contentView is still null. The content can close the popup
 * through the dismiss hook wired in setMoreContent.
 */
package app.photoviewer

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.alrivik.feature.quamera.photoviewer.h5.pop.BaseMorePopupWindow
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import util.DimenUtil
import java.lang.ref.WeakReference

class AnchoredPopup private constructor(view: View) : PopupWindow(view.context) {

    /**
     * Held weakly so the popup does not keep the anchor view alive. Once the anchor is collected,
     * showAtAnchor shows nothing.
     */
    private val anchorRef: WeakReference<View> = WeakReference(view)
    private val popupWidth = DimenUtil.dpToPx(140)

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        val corner = DimenUtil.dpToPxF(12)
        val bgDrawable = MellaZoIconUtil.roundRectDrawable(corner, Color.parseColor("#333333"))
        setBackgroundDrawable(bgDrawable)
    }

    fun setMoreContent(content: BaseMorePopupWindow): AnchoredPopup {
        // Width is capped at popupWidth and height is left free, so measuredHeight is the
        // content's natural height at that width. The wrapper below takes that height with the
        // full popupWidth.
        content.measure(
            View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        content.setDismissImpl { dismiss() }
        val wrapper = FrameLayout(content.context)
        val lp = ViewGroup.LayoutParams(popupWidth, content.measuredHeight)
        wrapper.layoutParams = lp
        wrapper.addView(content)
        contentView = wrapper
        return this
    }

    fun showAtAnchor() {
        val anchor = anchorRef.get()
        if (anchor != null && contentView != null) {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            // Places the popup 5dp below the anchor's bottom edge in screen coordinates. For
            // example, an anchor at y=200 with height 48 and 5dp=15px gives y=263.
            val yOffset = location[1] + anchor.height + DimenUtil.dpToPx(5)
            val xOffset = Gravity.END or Gravity.TOP
            showAtLocation(anchor, xOffset, location[0], yOffset)
        }
    }


    class Factory {
        fun create(view: View) = AnchoredPopup(view)
    }

    companion object {
        @JvmField
        val FACTORY = Factory()
    }


}
