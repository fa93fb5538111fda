/*
 * Reapplies the community error-state styling on each skin change: text and button colors, a
 * rebuilt button background, and image opacity dimmed to 0.6 in night mode.
 */
package com.uc.application.novel.community

import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.DrawableUtils2
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.quark.stateful.StatefulView

internal class CommunityErrorSkinUpdater(
    private val view: StatefulView,
    private val context: Context
) : StatefulView.SkinUpdateListener {
    override fun onSkinUpdated() {
        view.setContentTextColorRes(R.color.CO3)
        view.setButtonTextColorRes(R.color.CO10)
        // Built anew on every update because ContextCompat.getColor resolves CO10 against the
        // current resources, so the button background follows the active skin.
        val background: GradientDrawable = DrawableUtils2.getGradientDrawable(
            ContextCompat.getColor(context, R.color.CO10),
            DpUtils.dpToPx(1),
            0,
            DpUtils.dpToPx(15)
        )
        view.setButtonBackground(background)
        if (SkinHelper.isNightMode(context)) {
            // 夜间模式
            view.imageView?.alpha = 0.6f
        } else {
            view.imageView?.alpha = 1f
        }
    }
}
