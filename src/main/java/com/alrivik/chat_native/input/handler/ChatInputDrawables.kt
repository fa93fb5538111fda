/*
 * Supplies the colors and shapes of the chat input bar from ResourceUtil named colors and
 * DimenUtil dp sizes. getRoundRectBackground fills an 18dp-radius rounded rect with the color
 * named by getBackgroundColorName, so changing that name changes the fill.
 */
package com.alrivik.chat_native.input.handler

import android.graphics.drawable.Drawable
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

internal object ChatInputDrawables {
    fun getBackgroundColorName(): String {
        return "Panel_Bg_White"
    }

    /**
     * All sizes are converted from dp on each call, so every call builds a new drawable scaled to
     * the screen density.
     */
    fun getDividerDrawable(): Drawable {
        return ResourceUtil.getRoundCornerRectDrawable(
            ResourceUtil.getColorByName("Line"),
            DimenUtil.dp2px(1f),
            0,
            0,
            DimenUtil.dp2px(18f),
        )
    }

    fun getRoundRectBackground(): Drawable {
        val radius = DimenUtil.dp2px(18f)
        val background = ResourceUtil.getRoundRectShapeDrawable(
            radius,
            radius,
            radius,
            radius,
            ResourceUtil.getColorByName(getBackgroundColorName()),
        )
        return background
    }
}
