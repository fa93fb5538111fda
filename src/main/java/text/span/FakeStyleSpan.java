/*
 * Span that applies a given Typeface for both drawing and measuring, and fakes any bold or italic
 * that the paint's previous typeface had but the new one lacks.
 */
package text.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class FakeStyleSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public FakeStyleSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypefaceStyle(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypefaceStyle(textPaint);
    }

    private void applyTypefaceStyle(Paint paint) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as NORMAL (0), so nothing is faked.
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Style bits the old typeface had and the new one lacks, e.g. old BOLD_ITALIC (3) with new
        // ITALIC (2) gives 3 & ~2 = 1, so only fake bold is set; these flags are only ever set
        // here, never reset.
        int need = oldStyle & ~typeface.getStyle();
        if ((need & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((need & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
