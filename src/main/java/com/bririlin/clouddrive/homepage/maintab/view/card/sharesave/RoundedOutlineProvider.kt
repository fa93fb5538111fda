/*
 * Supplies a view outline shaped as a rounded rectangle covering the view's full width and height,
 * with corner radius ResourceUtil.getDimen(4).
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.alrivik.ui.resource.ResourceUtil

class RoundedOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, ResourceUtil.getDimen(4))
    }
}
