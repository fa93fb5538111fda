package com.alrivik.chat_native.input.handler

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/** The backgrounds of the bottom of the chat window, made again whenever the theme changes. */
object ChatThemeHelper {
    private const val PANEL_RADIUS_DP = 16f

    /** The area under the input bar: the page background colour. */
    @JvmStatic
    fun getBottomBackground(): Drawable =
        ColorDrawable(ResourceUtil.getColor("default_background_white"))

    /** The panel that opens under the bar: white, with rounded top corners. */
    @JvmStatic
    fun getPanelBackground(): Drawable {
        val radius = DimenUtil.dp(PANEL_RADIUS_DP)
        return ResourceUtil.getRoundRectDrawable(
            radius, radius, 0, 0,
            ResourceUtil.getColor("default_background_white")
        )
    }
}
