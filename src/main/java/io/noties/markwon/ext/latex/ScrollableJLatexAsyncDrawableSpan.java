/*
 * Draws a finished block LaTeX drawable inside text. When the drawable is wider than the space
 * right of x, draw shows only a clipped window of it, shifted left by a horizontal scroll offset,
 * with a thin scrollbar below. scroll and setScrollOffsetPx change the offset, and draw clamps it
 * to the scrollable range on every pass before handing it to drawScrollbar. The scrollbar is drawn
 * only while less than 600 ms have passed since the last scroll call. getSize reserves the
 * drawable's width and stretches the line metrics so the drawable's height fits.
 */
package io.noties.markwon.ext.latex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.utils.SpanUtils;

import ru.noties.jlatexmath.JLatexMathDrawable;

/**
 * Scrollable version of JLatexAsyncDrawableSpan.
 */
public class ScrollableJLatexAsyncDrawableSpan extends JLatexAsyncDrawableSpan {

    private static final String TAG = "ScrollableLatexSpan";

    /**
     * Horizontal shift of the drawable in pixels; it is kept at 0 or above on write, and draw caps
     * it at the overflow width.
     */
    private float scrollOffsetPx = 0f;
    private long lastScrollTime = 0;
    /**
     * Milliseconds after the last scroll call during which drawScrollbar still paints the bar.
     */
    private static final long SCROLLBAR_VISIBLE_DURATION = 600;

    private int scrollbarHeight = 6;
    private int scrollbarCornerRadius = 3;
    private boolean isScrollbarVisible = false;

    private final Paint scrollbarPaint;
    private final Paint scrollbarTrackPaint;

    public ScrollableJLatexAsyncDrawableSpan(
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
        // Only the lower bound is enforced here, because the drawable and visible widths are known
        // only inside draw, which then caps the offset.
        scrollOffsetPx = Math.max(0f, scrollOffsetPx + deltaX);
        lastScrollTime = System.currentTimeMillis();
        isScrollbarVisible = true;
    }

    public void setScrollbarHeight(int heightPx) {
        this.scrollbarHeight = Math.max(2, heightPx);
        // The corner radius is half of the requested height, not of the clamped one, so a request
        // of 1 gives height 2 and radius 0.
        this.scrollbarCornerRadius = heightPx / 2;
    }

    public void setScrollbarCornerRadius(int radiusPx) {
        this.scrollbarCornerRadius = Math.max(0, radiusPx);
    }

    /**
     * When the drawable is taller than the text line, ascent and descent each grow by half the
     * difference, while the gaps between top and ascent and between bottom and descent stay the
     * same. Example: drawable height 40, text height 20, ascent -15 and descent 5 give padding 10,
     * ascent -25 and descent 15. Integer division drops an odd leftover pixel.
     */
    private void adjustFontMetrics(@NonNull Rect drawableBounds,
                                   @NonNull Paint.FontMetricsInt fm) {
        int drawableHeight = drawableBounds.height();
        int textHeight = fm.bottom - fm.top;

        if (textHeight >= drawableHeight) {
            return;
        }

        int oldBottom = fm.bottom;
        int oldDescent = fm.descent;
        int oldTop = fm.top;
        int oldAscent = fm.ascent;

        int verticalPadding = (drawableHeight - textHeight) / 2;

        fm.ascent = oldAscent - verticalPadding;
        fm.descent = oldDescent + verticalPadding;
        fm.top = fm.ascent + (oldTop - oldAscent);
        fm.bottom = fm.descent + (oldBottom - oldDescent);
    }

    public void setScrollOffsetPx(float offset, int drawableWidth, int visibleWidth) {
        this.scrollOffsetPx = Math.max(0f, Math.min(offset, Math.max(0, drawableWidth - visibleWidth)));
    }

    public float getScrollOffsetPx() {
        return scrollOffsetPx;
    }

    @Override
    public int getSize(
            @NonNull final Paint paint,
            final CharSequence text,
            @IntRange(from = 0) final int start,
            @IntRange(from = 0) int end,
            @Nullable Paint.FontMetricsInt fontMetricsInt) {

        int size;

        if (drawable().hasResult()) {
            final Rect bounds = drawable().getBounds();
            // The reported width is bounds.right rather than the width, so a non-zero left bound
            // also takes up space in the line.
            size = bounds.right;

            if (fontMetricsInt != null) {
                adjustFontMetrics(bounds, fontMetricsInt);
            }
        } else {
            // Until the drawable has a result, the span is as wide as the raw text it covers,
            // rounded to the nearest pixel.
            size = (int) (paint.measureText(text, start, end) + .5F);
        }

        return size;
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

        // A colour of 0 means no explicit colour was set, so the formula takes the current text
        // paint colour as its foreground.
        if (color() == 0 && drawable().hasResult()) {
            final Drawable result = drawable().getResult();
            if (result instanceof JLatexMathDrawable) {
                ((JLatexMathDrawable) result)
                        .icon()
                        .setForeground(new ru.noties.jlatexmath.awt.Color(paint.getColor()));
            }
        }

        if (!drawable().hasResult()) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }

        final int textWidth = SpanUtils.width(canvas, text);
        final Rect bounds = drawable().getBounds();
        final int drawableWidth = bounds.width();
        final int drawableHeight = bounds.height();
        // The visible width runs from x to the edge of the text layout, so indentation before x
        // reduces it.
        final int availableWidth = (int) (textWidth - x);

        final int availableHeight = bottom - top;

        if (drawableWidth <= availableWidth) {
            // A drawable that fits is centred vertically in the line and drawn without clipping or
            // scrolling.
            int verticalTranslation = top + (availableHeight - bounds.height()) / 2;

            int save = canvas.save();
            try {
                canvas.translate(x, verticalTranslation);
                drawable().draw(canvas);
            } finally {
                canvas.restoreToCount(save);
            }
        } else {
            float maxScroll = Math.max(0, drawableWidth - availableWidth);
            // The offset is clamped to [0, drawableWidth - availableWidth]. Example: drawable 500,
            // available 300 and stored offset 350 give maxScroll 200 and an offset of 200, so the
            // right edge of the formula lines up with the right edge of the visible area.
            scrollOffsetPx = Math.max(0, Math.min(scrollOffsetPx, maxScroll));

            // Центрируем по вертикали
            int verticalTranslation = top + (availableHeight - drawableHeight) / 2;

            int save = canvas.save();
            try {
                // Clipping to the visible window before shifting left hides the parts of the
                // formula scrolled out on either side.
                canvas.clipRect(x, top, x + availableWidth, bottom);
                // Используем x (где начинается текст с учетом отступа)
                canvas.translate(x - scrollOffsetPx, verticalTranslation);
                drawable().draw(canvas);
            } finally {
                canvas.restoreToCount(save);
            }

            drawScrollbar(canvas, scrollOffsetPx, availableWidth, drawableWidth, bounds.height(), x, bottom);
        }
    }

    private void drawScrollbar(
            @NonNull Canvas canvas,
            float scrollOffset,
            int visibleWidth,
            int contentWidth,
            int markdownRawHeight,
            float x,
            int bottom) {

        // Visibility is decided only when a draw happens, so the bar disappears on the first
        // redraw after 600 ms without a scroll.
        long timeSinceScroll = System.currentTimeMillis() - lastScrollTime;
        if (timeSinceScroll > SCROLLBAR_VISIBLE_DURATION) {
            isScrollbarVisible = false;
        }

        if (!isScrollbarVisible) {
            return;
        }

        // The first save is undone at once and saved again, and the closing restoreToCount(save)
        // removes that second save as well.
        int save = canvas.save();
        try {
            canvas.restoreToCount(save);
            canvas.save();

            // The thumb starts at the same fraction of the track that the offset is of the
            // content. Example: visible 300, content 600 and offset 150 put it at x + 75.
            float scrollbarLeft = x + (visibleWidth * scrollOffset / contentWidth);

            // Полоса прокрутки показывается снизу с отступом 10
            int scrollbarY = bottom  + 10;

            // The track spans the full visible width, 10 pixels below the span's bottom edge.
            canvas.drawRoundRect(
                    x,
                    scrollbarY,
                    x + visibleWidth,
                    scrollbarY + scrollbarHeight,
                    scrollbarCornerRadius,
                    scrollbarCornerRadius,
                    scrollbarTrackPaint
            );

            // The thumb width is visible * visible / content, so in the 300 and 600 example it is
            // 150 pixels, half the track.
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
