package com.alrivik.feature.quamera.tools.func

import com.alrivik.ui.resource.ResourceUtil

/**
 * Resolves the theme color keys ("Icon_Black", "ai_editor_black10", "#RRGGBB" ...) used by the
 * camera and editor screens into color ints of the current theme, and scales a color's alpha.
 */
object ColorResolver {

    /** The color of a theme key in the current theme; 0 (transparent) for an unknown key. */
    @JvmStatic
    fun resolve(colorId: String): Int = ResourceUtil.getColor(colorId)

    @JvmStatic
    fun resolveColor(colorId: String): Int = resolve(colorId)

    @JvmStatic
    fun getColor(colorId: String): Int = resolve(colorId)

    @JvmStatic
    fun color(colorId: String): Int = resolve(colorId)

    /** The key's color with its alpha scaled by [alpha] (0..1). */
    @JvmStatic
    fun getColor(colorId: String, alpha: Float): Int = withAlpha(resolve(colorId), alpha)

    @JvmStatic
    fun getColorWithAlpha(colorId: String, alpha: Float): Int = getColor(colorId, alpha)

    @JvmStatic
    fun resolveColorWithAlpha(colorId: String, alpha: Float): Int = getColor(colorId, alpha)

    @JvmStatic
    fun colorWithAlpha(colorId: String, alpha: Float): Int = getColor(colorId, alpha)

    /** [color] with its alpha channel scaled by [alpha] (0..1). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Float): Int = ResourceUtil.getColorWithAlpha(color, alpha)

    @JvmStatic
    fun applyAlpha(color: Int, alpha: Float): Int = withAlpha(color, alpha)
}
