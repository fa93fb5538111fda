/*
 * Builds a fixed small tag label: centered 12sp text at weight 500, 10dp by 5dp padding, and a
 * background whose fill is the text color made mostly transparent.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity

import androidx.core.graphics.ColorUtils

import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

class ChatExampleTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FontWeightTextView(context, attrs) {

    init {
        text = "功能示例"
        textSize = 12f
        setFontWeightCompat(500)
        gravity = Gravity.CENTER
        // Dropping the font's extra top and bottom spacing lets the 5dp vertical padding alone set
        // the height around the glyphs.
        includeFontPadding = false

        val horizontalPadding = DimenUtils.dpToPx(10f)
        val verticalPadding = DimenUtils.dpToPx(5f)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        applyDefaultStyle()
    }

    /**
     * Text color and background fill both come from one color lookup, so they always match when
     * this runs again.
     */
    fun applyDefaultStyle() {
        val textColor = ResourceUtil.getColor("Quark_Blue")
        setTextColor(textColor)

        // Only the top-right and bottom-left corners are rounded.
        val background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Radii come as x,y pairs per corner in the order top-left, top-right, bottom-right,
            // bottom-left, giving 12dp on top-right and 6dp on bottom-left.
            cornerRadii = floatArrayOf(
                0f,
                0f,
                ResourceUtil.convertDipToPixels(12f),
                ResourceUtil.convertDipToPixels(12f),
                0f,
                0f,
                ResourceUtil.convertDipToPixels(6f),
                ResourceUtil.convertDipToPixels(6f)
            )
            // Alpha 26 of 255 is about 10% opacity.
            setColor(ColorUtils.setAlphaComponent(textColor, 26))
        }
        this.background = background
    }
}
