/*
 * Applies the same skin handling to the error state as the empty state gets: CO3 text color, with
 * the image at 0.6 alpha in dark skin and 1.0 otherwise, recomputed on every skin update.
 */
package com.norveza.platform.community.quark.circle.square

import android.content.Context
import com.bririlin.browser.R
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.quark.stateful.StatefulView

class ErrorStateSkinUpdater(
    private val view: StatefulView,
    private val context: Context
) : StatefulView.SkinUpdateListener {
    override fun onSkinUpdated() {
        view.setContentTextColorRes(R.color.CO3)
        val imageView = view.imageView
        if (SkinHelper.isDarkSkin(context)) {
            // The alpha is set in both branches, so switching back from dark skin restores full
            // opacity.
            imageView?.alpha = 0.6f
        } else {
            imageView?.alpha = 1.0f
        }
    }
}
