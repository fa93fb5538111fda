/*
 * Draws the search bar background as a rounded rectangle filled with the BackgroundStyle's colour.
 */
package com.alrivik.feature.homepage.widget

import android.content.Context
import android.view.View
import com.alrivik.ui.resource.ResourceUtil
import ar2.BackgroundStyle

class HomeSearchBarBgView(context: Context) : View(context) {

    fun applyProperty(property: BackgroundStyle) {
        // The radius is cut down to whole pixels and used for all four corners.
        val radius = property.getRadius().toInt()
        background = ResourceUtil.getRoundRectDrawable(
            radius,
            radius,
            radius,
            radius,
            property.getColor()
        )
    }
}
