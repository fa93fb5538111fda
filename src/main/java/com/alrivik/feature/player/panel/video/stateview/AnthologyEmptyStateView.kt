package com.alrivik.feature.player.panel.video.stateview

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * What the anthology panel shows instead of its list when the tab has nothing to show: a line of
 * text in the middle of the panel.
 */
class AnthologyEmptyStateView(context: Context) : FrameLayout(context) {

    private val textView = TextView(context).apply {
        setTextColor(0x80FFFFFF.toInt())
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        gravity = Gravity.CENTER
    }

    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }

    init {
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
