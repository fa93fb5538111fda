package com.norveza.platform.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Blank spacer used by ExpandableTextView: it draws nothing over its range. Given a width (pixels)
 * it takes that much room (never less than 0); without one it keeps the width of the text it
 * covers.
 */
public class FixedWidthSpan extends ReplacementSpan {

    private final float width;
    private final boolean fixed;

    public FixedWidthSpan() {
        this.width = 0f;
        this.fixed = false;
    }

    public FixedWidthSpan(float width) {
        this.width = Math.max(0f, width);
        this.fixed = true;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        if (fixed) {
            return Math.round(width);
        }
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        // 只占位，不绘制
    }
}
