/*
 * Provides a full-size frame cell holding one bold TextView, whose 14dp size is set in pixels so
 * the user's font scale does not change it.
 */
package com.alrivik.feature.player.floatmore

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import dimens.DimenUtils

/**
 * The nullable context is force-unwrapped, so passing null throws at construction.
 */
class SimpleTextGridCell(context: Context?) :
    FrameLayout(context!!) {

    val textView: TextView

    init {
        layoutParams = ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(14f).toFloat())
        textView.setTypeface(Typeface.DEFAULT_BOLD)
        addView(textView)
    }
}
