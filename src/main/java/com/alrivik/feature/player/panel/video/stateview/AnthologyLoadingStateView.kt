package com.alrivik.feature.player.panel.video.stateview

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import dimen.DimenUtils

/**
 * What the anthology panel shows instead of its list while the tab's first page loads: a spinner
 * with a line of text under it, in the middle of the panel.
 */
class AnthologyLoadingStateView(context: Context) : FrameLayout(context) {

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
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val size = DimenUtils.dpToPx(24f)
            addView(ProgressBar(context), LinearLayout.LayoutParams(size, size))
            addView(textView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenUtils.dpToPx(8f)
            })
        }
        addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
