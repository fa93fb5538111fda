/*
 * Holds one overlay view and shows it only when the orientation code is "1". Whenever the theme
 * changes, it swaps the view's background between the night and day gradient drawables.
 */
package com.alrivik.chat_native.contentview.markdown.card.doc.manager

import android.view.View
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.prodialog.ThemeAware

/**
 * 渐变遮罩管理器
 */
class GradientOverlayManager : ThemeAware {
    private var overlayView: View? = null

    fun setOverlay(view: View?, orientation: String?) {
        overlayView = view
        if (view != null) {
            // Any orientation other than "1", including null, makes the view INVISIBLE, so it
            // still takes up layout space. The background is set only by onThemeChanged.
            view.visibility = if (orientation == "1") View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onThemeChanged() {
        overlayView?.setBackgroundResource(
            if (ResourceUtil.isNightMode()) R.drawable.ai_write_gradient_overlay_night
            else R.drawable.ai_write_gradient_overlay
        )
    }
}
