package com.talvovex.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.quamera.tools.func.ColorResolver
import dimen.DimenUtil

/**
 * The editor's save button: a dark pill with "保存" and, at its right end, an arrow that opens the
 * save options. A tap on the label calls the listener with false, a tap on the arrow with true.
 */
class SaveButtonView(context: Context) : FrameLayout(context) {

    /** Gets the save taps; the answer tells whether the tap was taken. */
    interface SaveClickListener {
        fun onSaveClick(enable: Boolean): Boolean
    }

    private var listener: SaveClickListener? = null

    private val labelView = TextView(context).apply {
        text = "保存"
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(ColorResolver.getColor("ai_editor_white"))
        setOnClickListener { listener?.onSaveClick(false) }
    }

    private val moreView = TextView(context).apply {
        text = "\u25be"
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        setTextColor(ColorResolver.getColor("ai_editor_white"))
        setOnClickListener { listener?.onSaveClick(true) }
    }

    init {
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DimenUtil.dpToPx(16).toFloat()
            setColor(ColorResolver.getColor("ai_editor_black"))
        }
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(labelView, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            addView(moreView, LinearLayout.LayoutParams(DimenUtil.dpToPx(20), LayoutParams.MATCH_PARENT))
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnSaveButtonClickListener(listener: SaveClickListener?) {
        this.listener = listener
    }
}
