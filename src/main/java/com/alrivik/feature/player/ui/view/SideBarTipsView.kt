/*
 * Draws a tip bubble as two stacked 36dp-high TextViews in a FrameLayout: one carries only the
 * nine-patch background, the other the white single-line text. setReversed sets the text padding,
 * resizes the background from the current text and rotates it 180° when reversed, so setTipText
 * has to come before setReversed for the width to fit.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

/**
 * A null context throws here through the !! operator.
 */
class SideBarTipsView(context: Context?) : FrameLayout(context!!) {
    private val tipBox: TextView
    private val tipText: TextView

    init {
        tipBox = TextView(context)
        addView(tipBox, LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dp(36f)))

        tipText = TextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(ResourceUtil.getColor("default_white"))
            setSingleLine()
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(12f).toFloat())
        }
        addView(tipText, LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dp(36f)))
    }

    fun setReversed(reversed: Boolean) {
        tipText.setPadding(
            DimenUtils.dp(if (reversed) 20f else 12f),
            0,
            DimenUtils.dp(if (reversed) 12f else 20f),
            0
        )
        // Rough width that treats each character as textSize wide: 5 characters at 36px plus 96px
        // (32dp at 3x density) gives 276px.
        tipBox.layoutParams.width = (tipText.text.length * tipText.paint.textSize).toInt() + DimenUtils.dp(32f)
        tipBox.setBackgroundDrawable(ResourceUtil.getDrawable("sidebar_entry_tips_bg.9.png"))
        tipBox.rotation = (if (reversed) 180f else 0f)
        // Placed after setting the background, because a nine-patch background applies its own
        // padding to the view; this clears that padding.
        tipBox.setPadding(0, 0, 0, 0)
        tipBox.requestLayout()
    }

    fun setTipText(text: String?) {
        tipText.text = text
    }
}
