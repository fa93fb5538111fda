/*
 * Draws a row of page dots for a ViewPager as plain circles in onDraw, sizing itself from
 * DefaultIndicatorOptions. attachTo registers a page listener that stores the selected page and
 * asks for a redraw. The page count is read from the pager's adapter at each draw. The window of
 * dots is centred on the current page as far as the list allows. A shrunken dot at either end
 * shows that more pages lie beyond it.
 */
package com.norveza.platform.widgets.quark.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Dots under a pager, one per page, the current one highlighted. With more pages than visible
 * dots, the row scrolls so the current dot stays in view and the dots at the edges shrink.
 */
public class ScrollingPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DefaultIndicatorOptions options = new DefaultIndicatorOptions();
    private ViewPager pager;
    private int pageCount;
    private int currentPage;
    /**
     * Only page selection is followed and scroll offsets are ignored, so the highlight jumps from
     * dot to dot rather than sliding.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    public ScrollingPagerIndicator(Context context) {
        super(context);
    }

    public ScrollingPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingPagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Follows the pager's pages from now on, drawn with the given options. */
    public void attachTo(ViewPager pager, DefaultIndicatorOptions options) {
        // Unhooks the previous pager so that it no longer moves these dots.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        this.options = options != null ? options : new DefaultIndicatorOptions();
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            // The dots start at the pager's current page rather than at 0.
            currentPage = pager.getCurrentItem();
        }
        // The measured size depends on dot size, spacing and count, so new options need a layout
        // pass as well as a redraw.
        requestLayout();
        invalidate();
    }

    private int dp(float value) {
        // Rounds to whole pixels, e.g. 6 dp at density 2.75 is 16.5, which gives 17 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private int readPageCount() {
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reserves room for visibleDotCount dots of the larger of the two sizes, whatever the page
        // count. For example, 5 dots of 12 px with 12 px gaps give 108 px, plus padding.
        int visible = Math.max(1, options.visibleDotCount);
        int dot = dp(Math.max(options.dotSizeDp, options.selectedDotSizeDp));
        int width = visible * dot + (visible - 1) * dp(options.spacingDp) + getPaddingLeft() + getPaddingRight();
        int height = dot + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        pageCount = readPageCount();
        // Nothing is drawn for zero or one page, but the measured space stays.
        if (pageCount <= 1) {
            return;
        }
        // Clamps a stored page left over from an adapter that had more pages.
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
        }
        int visible = Math.max(1, Math.min(options.visibleDotCount, pageCount));
        // Centres the window on the current page, clamped to the list. With 10 pages and 5 dots,
        // page 7 gives first = min(5, 5) = 5, showing pages 5 to 9; page 0 gives first = 0.
        int first = Math.max(0, Math.min(currentPage - visible / 2, pageCount - visible));
        float spacing = dp(options.spacingDp);
        float dotSize = dp(options.dotSizeDp);
        float selectedSize = dp(options.selectedDotSizeDp);
        float step = Math.max(dotSize, selectedSize) + spacing;
        float rowWidth = visible * Math.max(dotSize, selectedSize) + (visible - 1) * spacing;
        // Centres the row in the view, then moves to the centre of the first dot slot.
        float startX = (getWidth() - rowWidth) / 2f + Math.max(dotSize, selectedSize) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < visible; i++) {
            int page = first + i;
            boolean selected = page == currentPage;
            float radius = (selected ? selectedSize : dotSize) / 2f;
            // A dot is an edge dot when more pages are hidden beyond it. In the example above the
            // first dot is one (first 5 > 0), but the last is not (5 + 5 = 10 pages).
            boolean edge = (i == 0 && first > 0) || (i == visible - 1 && first + visible < pageCount);
            if (edge && !selected) {
                // The selected dot keeps its full size even at an edge.
                radius *= 0.6f;
            }
            paint.setColor(selected ? options.selectedDotColor : options.dotColor);
            canvas.drawCircle(startX + i * step, cy, radius, paint);
        }
    }
}
