/*
 * Span that sets the paint's typeface to a given one for both measuring and drawing, so the
 * metrics match the rendering. If the previous typeface had bold or italic that the new one lacks,
 * it imitates them with fake bold and a skew.
 */
package text.span

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(private val customTypeface: Typeface) : MetricAffectingSpan() {

    private fun applyTypeface(paint: Paint, typeface: Typeface) {
        val oldStyle = paint.typeface?.style ?: 0
        // Style bits the old typeface had but the new lacks, e.g. old BOLD_ITALIC (3) and new
        // ITALIC (2) gives 3 and not 2 = BOLD (1), so only fake bold is set.
        val fakeStyle = oldStyle and typeface.style.inv()
        if ((fakeStyle and Typeface.BOLD) != 0) {
            paint.isFakeBoldText = true
        }
        if ((fakeStyle and Typeface.ITALIC) != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = typeface
    }
    override fun updateDrawState(textPaint: TextPaint) {
        applyTypeface(textPaint, customTypeface)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyTypeface(textPaint, customTypeface)
    }

}
