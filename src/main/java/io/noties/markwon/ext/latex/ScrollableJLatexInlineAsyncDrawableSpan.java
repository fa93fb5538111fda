/*
 * Draws an inline LaTeX drawable. When the drawable is wider than the line space that remains
 * after leading margins and x, draw shows it in a clipped window, moved by a horizontal scroll
 * offset, with a thin scrollbar. Drawables that fit, or that have no result yet, are drawn by the
 * parent span. scroll and setScrollOffsetPx set the offset, draw clamps it, and drawScrollbar
 * paints the bar only within 600 ms of the last scroll call.
 */
package io.noties.markwon.ext.latex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.utils.SpanUtils;

/**
 * Scrollable version of JLatexInlineAsyncDrawableSpan.
 */
public class ScrollableJLatexInlineAsyncDrawableSpan extends JLatexInlineAsyncDrawableSpan {

    private float scrollOffsetPx = 0f;
    private long lastScrollTime = 0;
    private static final long SCROLLBAR_VISIBLE_DURATION = 600;
    private int scrollbarHeight = 6;
    private int scrollbarCornerRadius = 3;
    private boolean isScrollbarVisible = false;
    private final Paint scrollbarPaint;
    private final Paint scrollbarTrackPaint;
    /**
     * Subtracting this negative margin puts the scrollbar lower: with height 6 its top is at
     * bottom + 14 and its bottom at bottom + 20.
     */
    private static final int SCROLLBAR_MARGIN_BOTTOM = -20;

    public ScrollableJLatexInlineAsyncDrawableSpan(
            @NonNull MarkwonTheme theme,
            @NonNull JLatextAsyncDrawable drawable,
            @ColorInt int textColor,
            boolean adjustCenter) {
        super(theme, drawable, textColor, adjustCenter);

        this.scrollbarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scrollbarPaint.setColor(Color.argb(180, 100, 100, 100));
        scrollbarPaint.setStyle(Paint.Style.FILL);

        this.scrollbarTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scrollbarTrackPaint.setColor(Color.argb(50, 200, 200, 200));
        scrollbarTrackPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public void scroll(float deltaX) {
        // Only the lower bound is set here; draw caps the offset once the drawable and visible
        // widths are known.
        scrollOffsetPx = Math.max(0f, scrollOffsetPx + deltaX);
        lastScrollTime = System.currentTimeMillis();
        isScrollbarVisible = true;
    }

    public void setScrollbarHeight(int heightPx) {
        this.scrollbarHeight = Math.max(2, heightPx);
        // The radius is half of the requested height, so a request below 2 gives height 2 and
        // radius 0.
        this.scrollbarCornerRadius = heightPx / 2;
    }

    public void setScrollbarCornerRadius(int radiusPx) {
        this.scrollbarCornerRadius = Math.max(0, radiusPx);
    }

    public void setScrollOffsetPx(float offset, int drawableWidth, int visibleWidth) {
        this.scrollOffsetPx = Math.max(0f, Math.min(offset, Math.max(0, drawableWidth - visibleWidth)));
    }

    public float getScrollOffsetPx() {
        return scrollOffsetPx;
    }

    @Override
    public void draw(
            @NonNull final Canvas canvas,
            final CharSequence text,
            @IntRange(from = 0) final int start,
            @IntRange(from = 0) final int end,
            final float x,
            final int top,
            final int y,
            final int bottom,
            @NonNull final Paint paint) {

        if (!drawable().hasResult()) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }

        final Rect bounds = drawable().getBounds();
        final int drawableWidth = bounds.width();
        final int drawableHeight = bounds.height();

        // The margins of every LeadingMarginSpan over this range, such as list indents, are added
        // up and taken from the layout width. For margins of 0 or more, min(width, width - margin)
        // is just width - margin.
        int availableWidth = SpanUtils.width(canvas, text);
        // Вычитаем отступы LeadingMarginSpan (например, для списков)
        if (text instanceof Spanned) {
            LeadingMarginSpan[] spans = ((Spanned) text).getSpans(start, end, LeadingMarginSpan.class);
            if (spans != null && spans.length > 0) {
                int leadingMargin = 0;
                for (LeadingMarginSpan span : spans) {
                    leadingMargin += span.getLeadingMargin(true);
                }
                availableWidth = Math.min(availableWidth, availableWidth - leadingMargin);
            }
        }
        // Example: a layout width of 400, a list margin of 40 and x of 20 leave 340 pixels for the
        // formula.
        final int totalAvailableWidth = (int) (availableWidth - x);

        // A formula that fits is drawn by the parent span, so no clipping, scroll state or
        // scrollbar is used for it.
        if (drawableWidth <= totalAvailableWidth) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }

        float maxScroll = Math.max(0, drawableWidth - totalAvailableWidth);
        // The offset is held between 0 and the overflow width, so the formula's right edge can
        // never move left of the window's right edge.
        scrollOffsetPx = Math.max(0, Math.min(scrollOffsetPx, maxScroll));

        int save = canvas.save();
        try {
            canvas.clipRect(x, top, x + totalAvailableWidth, bottom);
            // Unlike the block span, the drawable is placed at the top of the line with no
            // vertical centring.
            canvas.translate(x - scrollOffsetPx, top);
            drawable().draw(canvas);
        } finally {
            canvas.restoreToCount(save);
        }

        drawScrollbar(canvas, scrollOffsetPx, totalAvailableWidth, drawableWidth, drawableHeight, x, bottom);
    }

    private void drawScrollbar(
            @NonNull Canvas canvas,
            float scrollOffset,
            int visibleWidth,
            int contentWidth,
            int markdownRawHeight,
            float x,
            int bottom) {

        // The bar is hidden once more than 600 ms have passed since the last scroll, and this is
        // checked only when the span is drawn.
        long timeSinceScroll = System.currentTimeMillis() - lastScrollTime;
        if (timeSinceScroll > SCROLLBAR_VISIBLE_DURATION) {
            isScrollbarVisible = false;
        }

        if (!isScrollbarVisible) {
            return;
        }

        int save = canvas.save();
        try {
            canvas.restoreToCount(save);
            canvas.save();

            // Полоса прокрутки показывается под строкой формулы
            float scrollbarLeft = x + (visibleWidth * scrollOffset / contentWidth);
            int scrollbarY = bottom - SCROLLBAR_MARGIN_BOTTOM - scrollbarHeight;

            canvas.drawRoundRect(
                    x,
                    scrollbarY,
                    x + visibleWidth,
                    scrollbarY + scrollbarHeight,
                    scrollbarCornerRadius,
                    scrollbarCornerRadius,
                    scrollbarTrackPaint
            );

            // The thumb width is visible * visible / content, so in the 340 and 680 example the
            // thumb covers half of the track.
            canvas.drawRoundRect(
                    scrollbarLeft,
                    scrollbarY,
                    scrollbarLeft + (float) visibleWidth * visibleWidth / contentWidth,
                    scrollbarY + scrollbarHeight,
                    scrollbarCornerRadius,
                    scrollbarCornerRadius,
                    scrollbarPaint
            );

        } finally {
            canvas.restoreToCount(save);
        }
    }
}
