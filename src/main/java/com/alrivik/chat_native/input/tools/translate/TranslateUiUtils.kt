/*
 * Builds the views and drawables for translate option panels. createOptionPanel stacks an icon
 * over a label inside a bordered, rounded vertical card that takes an equal share of a horizontal
 * LinearLayout's width. The label's background comes from createSelectorDrawable, which pairs two
 * rectangles from createRoundedDrawable for the pressed and default states. The panel and the
 * label carry the tags "panel" and "text" so callers can find them later.
 */
package com.alrivik.chat_native.input.tools.translate

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.uc.framework.resources.ThemeDrawable
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

object TranslateUiUtils {
    @JvmStatic
    fun createOptionPanel(context: Context, drawableRes: Int, defaultTextViewText: String): LinearLayout {
        val panel = LinearLayout(context)
        panel.tag = "panel"
        panel.layoutParams =
            LinearLayout.LayoutParams(0, DimenUtil.dpToPx(84), 1f)
        panel.orientation = LinearLayout.VERTICAL
        // Bottom gravity keeps the label against the card's lower edge.
        panel.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        panel.background = ResourceUtil.getStrokeRoundRectDrawable(
            ResourceUtil.getColor("Default_Grey5"),
            DimenUtil.dpToPx(1),
            ResourceUtil.getColor("Panel_Bg_White"),
            DimenUtil.dpToPx(8f)
        )
        // Children are clipped to the panel's bounds.
        panel.clipChildren = true

        val imageView = ImageView(context)
        imageView.layoutParams =
            LinearLayout.LayoutParams(DimenUtil.dpToPx(32f), DimenUtil.dpToPx(32f), 1f)
        imageView.setImageResource(drawableRes)

        val textView = TextView(context).apply {
            tag = "text"
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(24)
            )
            gravity = Gravity.CENTER
            text = defaultTextViewText
            setTextColor(ResourceUtil.getColor("Default_Black100"))
            textSize = 11f
            // Stroke color 0 is fully transparent, and only the bottom corners are rounded by 8 dp
            // to match the card's corners; normal and pressed share one color.
            background = createSelectorDrawable(
                0,
                ResourceUtil.getColor("Default_Black5"),
                ResourceUtil.getColor("Default_Black5"),
                0f, 0f, DimenUtil.dpToPx(8f).toFloat(), DimenUtil.dpToPx(8f).toFloat()
            )
        }

        panel.addView(imageView)
        panel.addView(textView)
        return panel
    }

    @JvmStatic
    fun createRoundedDrawable(
        stroke: Int, strokeWidth: Int, fillColor: Int,
        topLeftRadius: Float, topRightRadius: Float,
        bottomRightRadius: Float, bottomLeftRadius: Float
    ) = GradientDrawable().apply {
        setStroke(strokeWidth, stroke)
        // GradientDrawable takes eight values, an x and y radius per corner, in the order
        // top-left, top-right, bottom-right, bottom-left.
        cornerRadii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )
        setColor(fillColor)
    }

    @JvmStatic
    fun createSelectorDrawable(
        stroke: Int, normalColor: Int, pressedColor: Int,
        topLeftRadius: Float, topRightRadius: Float,
        bottomRightRadius: Float, bottomLeftRadius: Float
    ): ThemeDrawable {
        // The stroke width is fixed at 1 pixel, and only the color comes from the caller.
        val pressedDrawable = createRoundedDrawable(stroke, 1, pressedColor, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)
        val normalDrawable = createRoundedDrawable(stroke, 1, normalColor, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)
        pressedDrawable.shape = GradientDrawable.RECTANGLE
        normalDrawable.shape = GradientDrawable.RECTANGLE
        val selectorDrawable = ThemeDrawable()
        selectorDrawable.addStateDrawable(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        // The empty state set is added after the pressed entry, as the fallback for every
        // non-pressed state.
        selectorDrawable.addStateDrawable(intArrayOf(), normalDrawable)
        return selectorDrawable
    }
}
