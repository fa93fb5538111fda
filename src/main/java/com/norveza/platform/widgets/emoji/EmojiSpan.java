/*
 * Draws an emoji drawable as a size-by-size square inside text. Line metrics are copied from the
 * surrounding paint so the emoji never makes a line taller.
 */
package com.norveza.platform.widgets.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.annotation.NonNull;

public class EmojiSpan extends DynamicDrawableSpan {

    private final Drawable drawable;
    private final int size;

    public EmojiSpan(Context context, @NonNull Drawable drawable, int size) {
        this.size = size;

        // A new drawable from the constant state keeps these bounds apart from the cached
        // instance; the drawable passed in must have a constant state.
        this.drawable = drawable.getConstantState().newDrawable();
        this.drawable.setBounds(0, 0, size, size);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt(); // y是baseLine
        int height = b.getBounds().height();
        // Centres the image between the line top and the descent line (y + descent), then lifts it
        // by a third of the descent. For example, top 0, baseline 40, descent 10 and height 30
        // give 0 + 20 / 2 - 3 = 7.
        int transY = top + (y - top + fm.descent - height) / 2 - fm.descent / 3;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable;
        if (this.drawable != null) {
            drawable = this.drawable;
            // Bounds are reset on every access so they stay size by size.
            this.drawable.setBounds(0, 0, size, size);
        } else {
            drawable = null;
        }
        return drawable;
    }

    /**
     * The width returned is the bounds' right edge, which equals size, so a span built with size
     * 0, as the length checks do, takes no width.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        final Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
            fm.ascent = paintFm.ascent;
            fm.descent = paintFm.descent;
            fm.top = paintFm.top;
            fm.bottom = paintFm.bottom;
        }
        return rect.right;
    }
}
