package com.bririlin.skbase.widgets

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import util.DimenUtil

/**
 * The small label laid over generated pictures and videos (set with setText), in light text with
 * a shadow so it stays readable on any image.
 */
class ASWatermarkView(context: Context) : AppCompatTextView(context) {

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10f).toFloat())
        setTextColor(Color.argb(153, 255, 255, 255))
        setShadowLayer(DimenUtil.dpToPx(2f).toFloat(), 0f, 0f, Color.argb(102, 0, 0, 0))
        maxLines = 1
    }
}
