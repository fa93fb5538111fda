/*
 * Builds a tool bar button as a vertical column: a 24dp icon centred across the width, with a
 * white 12dp label 4dp below it and 10dp of padding around both. setup picks the icon and decides
 * whether the label shows.
 */
package com.alrivik.feature.aichat.crop

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import util.DimenUtil

/** One button of the crop page's tool bar: an icon with an optional label under it. */
class ItemView(context: Context) : LinearLayout(context) {

    private val icon = ImageView(context)
    private val label = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val size = DimenUtil.dp2px(24f)
        addView(icon, LayoutParams(size, size))
        label.setTextColor(Color.WHITE)
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtil.dp2px(4f)
        })
        val padding = DimenUtil.dp2px(10f)
        setPadding(padding, padding, padding, padding)
    }

    /** A null [textRes] shows the icon alone. */
    fun setup(textRes: Int?, iconRes: Int) {
        icon.setImageResource(iconRes)
        // GONE rather than INVISIBLE, so the missing label takes no space and the padded icon
        // stands alone.
        if (textRes == null) {
            label.visibility = GONE
        } else {
            label.setText(textRes)
            // Made visible again, so an item once set up without a label can later show one.
            label.visibility = VISIBLE
        }
    }
}
