package com.norveza.platform.widgets;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Line height span for MultiFuncTextView: scales each line's height by {@code scale} and adds
 * {@code extraAscent} pixels above every paragraph after the first.
 */
public class CustomLineHeightSpan implements LineHeightSpan {
    private final float scale;
    private final int extraAscent;

    public CustomLineHeightSpan(float scale, int extraAscent) {
        this.scale = scale;
        this.extraAscent = extraAscent;
    }

    public float getScale() {
        return scale;
    }

    public int getExtraAscent() {
        return extraAscent;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                             Paint.FontMetricsInt fm) {
        if (scale > 0) {
            int height = fm.descent - fm.ascent;
            int extra = Math.round(height * scale) - height;
            fm.descent += extra;
            fm.bottom += extra;
        }
        boolean paragraphStart = start > 0 && text.charAt(start - 1) == '\n';
        if (paragraphStart) {
            fm.ascent -= extraAscent;
            fm.top -= extraAscent;
        }
    }
}
