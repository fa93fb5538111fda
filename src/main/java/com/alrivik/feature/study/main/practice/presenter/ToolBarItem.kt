/*
 * Builds a tool bar button as a vertical, clickable LinearLayout: a 24dp icon above a white 12dp
 * label, both centred horizontally. The two children are added once in init, and setContent only
 * swaps the label text and the icon resource, so the same item can be filled again.
 */
package com.alrivik.feature.study.main.practice.presenter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import util.DimenUtil

/**
 * A button of the question edit window's tool bar: an icon over its label.
 */
class ToolBarItem(context: Context) : LinearLayout(context) {

    private val iconView = ImageView(context)
    private val labelView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        isClickable = true
        addView(iconView, LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)))
        labelView.setTextColor(Color.WHITE)
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        labelView.gravity = Gravity.CENTER
        addView(
            labelView,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                // The 4dp top margin keeps the label apart from the icon above it.
                it.topMargin = DimenUtil.dpToPx(4f)
            }
        )
    }

    fun setContent(text: String, iconRes: Int) {
        labelView.text = text
        iconView.setImageResource(iconRes)
    }
}
