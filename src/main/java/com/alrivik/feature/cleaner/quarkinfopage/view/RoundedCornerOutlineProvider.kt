/*
 * Outline provider that gives a view a rounded rectangle covering its full current width and
 * height, with a 6dp corner radius, each time the outline is requested.
 */
package com.alrivik.feature.cleaner.quarkinfopage.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.alrivik.ui.resource.ResourceUtil

class RoundedCornerOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(
            0,
            0,
            view.width,
            view.height,
            ResourceUtil.dpToPxF(6)
        )
    }
}
