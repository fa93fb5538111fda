/*
 * Sets the paint's background colour in both the draw and the measure pass, so the given ARGB
 * colour is applied whichever pass the text layout runs.
 */
package com.alrivik.chat_native.contentview.markdown.span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * 为文本设置背景色
 * @property color Int ARGB值
 */
class BackgroundColorMetricSpan(private val color: Int) : MetricAffectingSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.bgColor = color
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.bgColor = color
    }
}
