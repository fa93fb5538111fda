package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

/** Layout helpers of the tracking card: its pages share one content area, one visible at a time. */
object DpValues {

    /** [dp] density-independent pixels in px of the screen, rounded. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

    /** Puts [page]'s view into the card's content area, filling it. */
    @JvmStatic
    fun addPage(container: ViewGroup, page: CardPage<*>) {
        container.addView(page.view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    @JvmStatic
    fun setVisible(page: CardPage<*>, visible: Boolean) {
        page.view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Gives [view] a height of [height] px. */
    @JvmStatic
    fun setHeight(view: View, height: Int) {
        val params = view.layoutParams ?: return
        if (params.height != height) {
            params.height = height
            view.layoutParams = params
        }
    }
}
