package com.alrivik.feature.quamera.tools.func

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.alrivik.ui.resource.ResourceUtil

/**
 * Icons of the camera and editor screens, loaded by file name ("as_more_24.png") and tinted
 * with a theme color key or a color, plus the rounded fills those screens draw behind them.
 */
object MellaZoIconUtil {

    /** The icon of a file name, untinted. */
    @JvmStatic
    fun getIcon(name: String): Drawable? = ResourceUtil.getDrawable(name)

    /** The icon of a file name, tinted with the color of a theme key. */
    @JvmStatic
    fun getIcon(name: String, colorKey: String): Drawable? = ResourceUtil.getTintedDrawable(name, colorKey)

    @JvmStatic
    fun getTintedIcon(name: String, color: Int): Drawable? = ResourceUtil.getTintedDrawable(name, color)

    @JvmStatic
    fun getDrawable(name: String): Drawable? = getIcon(name)

    @JvmStatic
    fun getDrawable(name: String, colorKey: String): Drawable? = getIcon(name, colorKey)

    @JvmStatic
    fun getIconDrawable(name: String): Drawable? = getIcon(name)

    @JvmStatic
    fun getTintedDrawable(name: String, color: Int): Drawable? = getTintedIcon(name, color)

    @JvmStatic
    fun getTintedDrawable(name: String, colorKey: String): Drawable? = getIcon(name, colorKey)

    @JvmStatic
    fun loadTintedDrawable(name: String, color: Int): Drawable? = getTintedIcon(name, color)

    @JvmStatic
    fun loadIconDrawable(name: String, colorKey: String): Drawable? = getIcon(name, colorKey)

    @JvmStatic
    fun iconDrawable(name: String, colorKey: String): Drawable? = getIcon(name, colorKey)

    /** A tinted copy of [drawable] in the color of a theme key; null stays null. */
    @JvmStatic
    fun tint(drawable: Drawable?, colorKey: String): Drawable? {
        if (drawable == null) {
            return null
        }
        return ResourceUtil.tintDrawable(drawable, ColorResolver.resolve(colorKey))
    }

    @JvmStatic
    fun tintDrawable(drawable: Drawable?, colorKey: String): Drawable? = tint(drawable, colorKey)

    /** A rectangle filled with [color] whose four corners are rounded by [radius] px. */
    @JvmStatic
    fun roundRectDrawable(radius: Float, color: Int): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius
            setColor(color)
        }

    @JvmStatic
    fun roundRectDrawable(radius: Int, color: Int): GradientDrawable = roundRectDrawable(radius.toFloat(), color)

    @JvmStatic
    fun createRoundRectDrawable(radius: Float, color: Int): GradientDrawable = roundRectDrawable(radius, color)

    @JvmStatic
    fun createRoundRectDrawable(radius: Int, color: Int): GradientDrawable = roundRectDrawable(radius.toFloat(), color)

    @JvmStatic
    fun createRoundDrawable(radius: Int, color: Int): GradientDrawable = roundRectDrawable(radius.toFloat(), color)

    @JvmStatic
    fun roundedBackground(radius: Float, color: Int): GradientDrawable = roundRectDrawable(radius, color)

    @JvmStatic
    fun roundedBackgroundAlt(radius: Float, color: Int): GradientDrawable = roundRectDrawable(radius, color)

    @JvmStatic
    fun roundedBackgroundPx(radius: Int, color: Int): GradientDrawable = roundRectDrawable(radius.toFloat(), color)

    /** A rectangle filled with [color], each corner rounded by its own radius in px. */
    @JvmStatic
    fun createCornerDrawable(color: Int, topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            val tl = topLeft.toFloat()
            val tr = topRight.toFloat()
            val br = bottomRight.toFloat()
            val bl = bottomLeft.toFloat()
            cornerRadii = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
            setColor(color)
        }
}
