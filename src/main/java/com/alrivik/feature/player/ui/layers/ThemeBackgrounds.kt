/*
 * Builds themed drawables and colors for player panels from a style id, where 1 selects the dark
 * palette and any other value the light one. Every shape comes from the rounded background
 * factory, with radii given in dp.
 */
package com.alrivik.feature.player.ui.layers

import android.graphics.drawable.Drawable
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import background.RoundedBackgroundFactory

object ThemeBackgrounds {

    private const val COLOR_DARK = -233762543      // 0xF2111111 (95% alpha)
    private const val COLOR_WHITE = -1              // 0xFFFFFFFF
    private const val COLOR_ROUND_DARK = 452984831  // 0x1AFFFFFF (10% alpha)
    private const val COLOR_ROUND_LIGHT = -460552   // 0xFFF8F8F8

    fun createBackground(styleId: Int, showFrom: ShowFrom): Drawable {
        val bgColor = if (styleId == 1) COLOR_DARK else COLOR_WHITE
        return when (showFrom) {
            // Bottom rounds two corners at 12 dp; Right and Left each round a different pair at 8
            // dp, in the factory's corner-argument order.
            ShowFrom.Bottom -> RoundedBackgroundFactory.createRadiusDpShapeDrawable(bgColor, 12f, 12f, 0f, 0f)
            ShowFrom.Right -> RoundedBackgroundFactory.createRadiusDpShapeDrawable(bgColor, 8f, 0f, 0f, 8f)
            ShowFrom.Left -> RoundedBackgroundFactory.createRadiusDpShapeDrawable(bgColor, 0f, 8f, 8f, 0f)
        }
    }

    fun createRoundBackground(styleId: Int): Drawable {
        val color = if (styleId == 1) COLOR_ROUND_DARK else COLOR_ROUND_LIGHT
        return RoundedBackgroundFactory.createRadiusDpShapeDrawable(color, 8f)
    }

    /**
     * Under style 1 the selected flag is ignored and every item gets the 10% white; otherwise
     * selected items are white and the rest light gray.
     */
    fun getItemColor(styleId: Int, isSelected: Boolean): Int {
        return when {
            styleId == 1 -> COLOR_ROUND_DARK
            isSelected -> COLOR_WHITE
            else -> COLOR_ROUND_LIGHT
        }
    }

    fun getSelectedIcon(styleId: Int): Drawable {
        return if (styleId == 1) {
            // The dark style loads a PNG by name with 320 as the second argument, and the light
            // style a packaged drawable; both throw via !! if loading returns null.
            ResourceUtil.getDrawable("cloud_oblenex_av_option_selected.png", 320)!!
        } else {
            ResourceUtil.getDrawable(R.drawable.cloud_oblenex_selected_icon_day)!!
        }
    }
}
