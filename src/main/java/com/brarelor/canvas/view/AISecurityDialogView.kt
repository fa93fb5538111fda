/*
 * Builds in code a dark overlay, black at alpha 0xCC, with a centred column holding a fixed
 * message and an exit text button. Tapping exit calls the function given to setExitClickListener;
 * the view does nothing else on its own.
 */
package com.brarelor.canvas.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The notice shown over the editor when the image did not pass the content check: a message and
 * a button to leave the editor. Touches do not reach the editor under it.
 */
class AISecurityDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Null until set, so a tap on exit before setExitClickListener does nothing.
     */
    private var exitClickListener: (() -> Unit)? = null

    init {
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0))
        // Being clickable, the overlay consumes taps on its dimmed area, so they do not fall
        // through to the views beneath.
        isClickable = true
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        column.addView(TextView(context).apply {
            text = "图片未通过安全审核，无法继续编辑"
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
        })
        column.addView(TextView(context).apply {
            text = "退出"
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            val pad = dp(12)
            setPadding(pad * 2, pad, pad * 2, pad)
            setOnClickListener { exitClickListener?.invoke() }
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dp(20) })
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Truncates to whole pixels. At density 3, the 12 dp pad is 36 px, and the exit button's
     * doubled side padding is 72 px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    fun setExitClickListener(listener: () -> Unit) {
        exitClickListener = listener
    }
}
