/*
 * Reapplies the community empty-state styling each time the StatefulView reports a skin change:
 * the content text color comes from a resource, and the image opacity depends on night mode.
 */
package com.uc.application.novel.community

import android.content.Context
import com.bririlin.browser.R
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.quark.stateful.StatefulView

internal class CommunityEmptySkinUpdater(private val view: StatefulView, private val context: Context) : StatefulView.SkinUpdateListener {
    override fun onSkinUpdated() {
        view.setContentTextColorRes(R.color.CO3)
        if (SkinHelper.isNightMode(context)) {
            // 夜间模式
            view.imageView?.alpha = 0.6f
        } else {
            view.imageView?.alpha = 1f
        }
    }
}
