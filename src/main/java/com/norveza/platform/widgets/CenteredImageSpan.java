/*
 * Grows the line metrics in getSize so a tall drawable fits, and shifts the drawing in draw so the
 * image's centre meets the text's centre.
 */
package com.norveza.platform.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/** An ImageSpan drawn centred on the text line instead of sitting on the baseline. */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        android.graphics.Rect rect = drawable.getBounds();
        // fm is null when only the width is asked for. In that case the line metrics are left
        // alone.
        if (fm != null) {
            Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
            int fontHeight = paintFm.descent - paintFm.ascent;
            int drawableHeight = rect.bottom - rect.top;
            // Example: ascent -20 and descent 5 give fontHeight 25 and centerY -8. A drawable 40
            // tall then makes ascent min(-20, -28) = -28 and descent max(5, 12) = 12.
            int centerY = paintFm.ascent + fontHeight / 2;
            fm.ascent = Math.min(paintFm.ascent, centerY - drawableHeight / 2);
            fm.descent = Math.max(paintFm.descent, centerY + drawableHeight / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // Width is the right bound, which equals the drawable width when its bounds start at 0.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Midpoint of ascent and descent measured from the baseline y. With -20 and 5 it is y - 7,
        // so a 40-tall drawable is drawn from y - 27.
        int lineCenter = y + (fm.descent + fm.ascent) / 2;
        int transY = lineCenter - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
