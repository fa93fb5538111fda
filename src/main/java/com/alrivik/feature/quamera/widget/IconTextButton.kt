/*
 * Builds a horizontal row with an icon view and a text view, both added once at construction.
 * setBtnParams restyles them in place, and each call replaces the background, icon, text style and
 * icon layout params.
 */
package com.alrivik.feature.quamera.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A rounded button with an optional icon left of its text (photo viewer bottom bar, PreviewBtn).
 */
open class IconTextButton(context: Context) : LinearLayout(context) {
    private val iconView = ImageView(context)
    private val textView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(iconView)
        addView(textView)
    }

    fun setBtnParams(
        radius: Float,
        bgColor: Int,
        text: String,
        textColor: Int,
        textSize: Float,
        icon: Drawable?,
        iconSize: Float,
        iconPadding: Float,
        allCenterHorizontal: Boolean,
    ) {
        // A new rounded fill on each call; the radius is in px, while the text size below is in
        // dp.
        background = GradientDrawable().apply {
            cornerRadius = radius
            setColor(bgColor)
        }
        textView.text = text
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        iconView.setImageDrawable(icon)
        // A null icon is set GONE, so it takes no space and the text stands alone in the row.
        iconView.visibility = if (icon == null) GONE else VISIBLE
        // Size and padding are cut to whole px, for example 20.7f gives 20; the end margin is the
        // gap before the text.
        iconView.layoutParams = LayoutParams(iconSize.toInt(), iconSize.toInt()).apply {
            marginEnd = iconPadding.toInt()
        }
        // With false, items stay vertically centered but line up at the start.
        gravity = if (allCenterHorizontal) Gravity.CENTER else Gravity.CENTER_VERTICAL or Gravity.START
    }
}
