/*
 * Gives a view a rounded-rectangle outline over its full width and height, with a corner radius of
 * 4 dip converted to pixels.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.alrivik.ui.resource.ResourceUtil

class RoundOutlineProvider2 : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val radius = ResourceUtil.convertDipToPixels(4)
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
