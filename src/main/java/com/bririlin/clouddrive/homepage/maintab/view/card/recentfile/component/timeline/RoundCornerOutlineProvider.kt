/*
 * Gives a view a rounded-rectangle outline covering its full size, with the same fixed radius on
 * every corner.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.timeline

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundCornerOutlineProvider(private val radius: Float) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        // Width and height are read on each call, so the outline matches the view's current size.
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
