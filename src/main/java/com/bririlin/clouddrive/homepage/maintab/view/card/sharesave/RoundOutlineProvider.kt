/*
 * Gives a view a rounded-rectangle outline over its full bounds, with a 4 dp corner radius
 * converted to pixels on each call.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.alrivik.ui.resource.ResourceUtil

class RoundOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, out: Outline) {
        out.setRoundRect(
            0, 0,
            view.width, view.height,
            ResourceUtil.dpToPx(4).toFloat()
        )
    }
}
