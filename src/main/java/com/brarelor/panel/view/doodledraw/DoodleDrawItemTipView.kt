package com.brarelor.panel.view.doodledraw

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ThemeResources
import dimen.dpValueInt

/**
 * The hint shown above the doodle tools when one is picked: the tool's icon and a line of text.
 * It starts hidden.
 */
class DoodleDrawItemTipView(context: Context) : LinearLayout(context) {

    private val iconView = ImageView(context)

    private val tipText = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(10.dpValueInt, 6.dpValueInt, 10.dpValueInt, 6.dpValueInt)
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 14.dpValueInt.toFloat()
            setColor(ColorResolver.getColor("ai_editor_black75"))
        }
        addView(iconView, LayoutParams(16.dpValueInt, 16.dpValueInt))
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        tipText.setTextColor(ColorResolver.getColor("ai_editor_white"))
        addView(tipText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = 6.dpValueInt
        })
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    /** The tool's icon, by its asset name. */
    fun setIcon(icon: String) {
        iconView.setImageDrawable(ThemeResources.getDrawable(icon))
    }

    fun setTip(tip: String) {
        tipText.text = tip
    }
}
