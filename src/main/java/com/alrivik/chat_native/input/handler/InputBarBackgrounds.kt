package com.alrivik.chat_native.input.handler

import android.graphics.drawable.Drawable
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * The backgrounds of the chat input bar, in the colours of the current theme: the rounded bar
 * under the input rows, and the overlay that covers the input when a layer opens above it.
 */
object InputBarBackgrounds {
    /** The bar is 56dp tall; its ends are fully rounded. */
    private const val BAR_RADIUS_DP = 28f
    private const val STROKE_WIDTH_DP = 0.5f

    /** The bar: a white pill with a thin line around it. */
    @JvmStatic
    fun getBarBackground(): Drawable = ResourceUtil.getRoundRectDrawable(
        DimenUtil.dp(BAR_RADIUS_DP),
        ResourceUtil.getColor("default_background_white"),
        ResourceUtil.getColor("Line"),
        DimenUtil.dp(STROKE_WIDTH_DP)
    )

    /** The overlay over the bar: the same pill, filled and without a line. */
    @JvmStatic
    fun getOverlayBackground(): Drawable {
        val color = ResourceUtil.getColor("default_background_white")
        return ResourceUtil.getRoundRectDrawable(DimenUtil.dp(BAR_RADIUS_DP), color, color, 0)
    }
}
