package com.alrivik.feature.study.main.practice.presenter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * The tip the question edit window shows over the picture when its request failed; a tap on it
 * retries.
 */
class ErrorTipsView(context: Context) : TextView(context) {

    init {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        gravity = Gravity.CENTER
        maxLines = 2
        val radius = DimenUtil.dpToPx(12f)
        background = ResourceUtil.getRoundRectDrawable(radius, 0x99000000.toInt())
        setPadding(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(16f), DimenUtil.dpToPx(12f))
        visibility = GONE
    }
}
