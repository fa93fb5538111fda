/*
 * Span that swaps in the digit typeface for measuring and drawing, faking bold or italic the new
 * font lacks.
 */
package ui.spans

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

internal class DigitTypefaceSpan(
    private val typeface: Typeface
) : MetricAffectingSpan() {

    private fun applyTypeface(paint: Paint, typeface: Typeface) {
        val typefaceStyle = paint.typeface?.style ?: Typeface.NORMAL
        // Style bits set on the old typeface but missing from the new one: old BOLD (1) with a
        // NORMAL font gives 1 and ~0 and 1 = 1.
        val fakeBoldRequired = typefaceStyle and typeface.style.inv() and Typeface.BOLD != 0
        if (fakeBoldRequired) {
            paint.isFakeBoldText = true // 添加粗体样式
        }
        val skewXRequired =
            typefaceStyle and typeface.style.inv() and Typeface.ITALIC != 0
        if (skewXRequired) {
            paint.textSkewX = -0.25f // 添加斜体
        }
        // Set last, since the checks above must read the previous typeface.
        paint.typeface = typeface // 设置字体类型
    }

    override fun updateDrawState(tp: TextPaint) {
        applyTypeface(tp, typeface)
    }

    override fun updateMeasureState(tp: TextPaint) {
        applyTypeface(tp, typeface)
    }
}
