/*
 * Draws one dot per page in a horizontal row: the current page gets the selected drawable and the
 * others the unselected one. On each draw it reads the page count from the bound pager, taking a
 * CircularViewPager's own count or else the adapter's. It then places the row by gravity and
 * padding. Once bound with setViewPager, it becomes the pager's page-change listener, moves the
 * highlighted dot on selection and forwards every event to its own optional listener.
 */
package com.norveza.platform.widgets.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

@SuppressLint("RtlHardcoded")
public class PointPageIndicator extends View implements ViewPager.OnPageChangeListener {
    private int currentPosition;
    private int gravity;
    private int itemSpacing;
    /**
     * Receives each page event after this view has handled it; null means nobody is told.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Refreshed from the pager on every draw; it keeps its last value while no pager is bound.
     */
    private int pageCount;
    private Drawable selectedDrawable;
    /**
     * This rect and unselectedBounds are reused for every dot, moved in place before each draw, so
     * their size is the dot size.
     */
    private Rect selectedBounds;
    private Drawable unselectedDrawable;
    private Rect unselectedBounds;
    private ViewPager viewPager;

    public PointPageIndicator(Context context) {
        super(context);
        this.unselectedDrawable = null;
        this.selectedDrawable = null;
        this.unselectedBounds = new Rect();
        this.selectedBounds = new Rect();
        this.itemSpacing = 0;
        this.currentPosition = 0;
        this.pageCount = 0;
        // onDraw also supports Gravity.END; any other value aligns the dots to the left.
        this.gravity = Gravity.CENTER;
        initialize(context);
    }

    private void initialize(Context context) {
        // Dots default to a 5 dp square with 10 dp spacing, each at least 1 px; at density 2 that
        // gives 10 px dots and 20 px gaps.
        int r = Math.max((int) (5.0f * context.getResources().getDisplayMetrics().density), 1);
        this.unselectedBounds.set(0, 0, r, r);
        this.selectedBounds.set(0, 0, r, r);
        this.itemSpacing = Math.max((int) (10.0f * context.getResources().getDisplayMetrics().density), 1);
        // Both defaults are ColorDrawables, so the 5 dp square set above stays the dot size.
        setDrawables(new ColorDrawable(-1), new ColorDrawable(-65536));
    }

    /**
     * Only a BitmapDrawable resizes its bounds to its intrinsic size, so a 12x12 bitmap gives
     * 12x12 dots. Any other drawable, or null, keeps the earlier size. Nothing here invalidates,
     * so changes show at the next draw.
     */
    public PointPageIndicator setDrawables(Drawable unselected, Drawable selected) {
        this.unselectedDrawable = unselected;
        this.selectedDrawable = selected;
        if (unselected instanceof BitmapDrawable) {
            int width = unselected.getIntrinsicWidth();
            int height = unselected.getIntrinsicHeight();
            this.unselectedBounds.set(0, 0, width, height);
        }
        if (selected instanceof BitmapDrawable) {
            int width = selected.getIntrinsicWidth();
            int height = selected.getIntrinsicHeight();
            this.selectedBounds.set(0, 0, width, height);
        }
        return this;
    }

    /**
     * Takes pixels and, like setGravity, applies only at the next draw.
     */
    public PointPageIndicator setItemSpacing(int pixels) {
        this.itemSpacing = pixels;
        return this;
    }

    @Override // android.view.View
    protected void onDraw(Canvas cv) {
        int curOffset;
        super.onDraw(cv);
        if (this.viewPager != null) {
            if (this.viewPager instanceof CircularViewPager) {
                this.pageCount = ((CircularViewPager) this.viewPager).getCount();
            } else {
                this.pageCount = this.viewPager.getAdapter() != null ? this.viewPager.getAdapter().getCount() : 0;
            }
        }
        // Nothing is drawn for zero pages.
        if (this.pageCount <= 0) {
            return;
        }
        int itemSpace = this.itemSpacing;
        int yy = getHeight();
        // This is the width left for the row inside the horizontal padding.
        int rc = getWidth() - getPaddingLeft() - getPaddingRight();
        int cur = this.currentPosition;
        Drawable unselected = this.unselectedDrawable;
        Drawable selected = this.selectedDrawable;
        int gravity = this.gravity;
        Rect bounds1 = this.unselectedBounds;
        Rect bounds2 = this.selectedBounds;
        switch (gravity) {
            case Gravity.CENTER:
                int count = this.pageCount - 1;
                // The row is n-1 unselected dots and gaps plus one selected dot. Example: 3 pages
                // with 10 px gaps and 5 px dots give 2*(10+5)+5 = 35 px, so with 100 px free the
                // row starts 32 px in. A row wider than the space gives a negative offset.
                curOffset = (rc - (((itemSpace * count) + (bounds1.width() * count)) + bounds2.width())) / 2;
                break;
            case Gravity.END:
                int count2 = this.pageCount - 1;
                // Aligns the row's right end with the right padding; in the example above it
                // starts at 100 - 35 = 65.
                curOffset = rc - (((itemSpace * count2) + (bounds1.width() * count2)) + bounds2.width());
                break;
            default:
                curOffset = 0;
                break;
        }
        int xx = curOffset + getPaddingLeft();
        for (int i = 0; i < this.pageCount; i++) {
            if (i == cur) {
                if (selected != null) {
                    // Each dot is centred vertically in the full view height, ignoring vertical
                    // padding.
                    bounds2.offsetTo(xx, (yy - bounds2.height()) / 2);
                    selected.setBounds(bounds2);
                    selected.draw(cv);
                }
                // A null drawable still takes up its width, leaving a gap in the row.
                xx += bounds2.width();
            } else {
                if (unselected != null) {
                    bounds1.offsetTo(xx, (yy - bounds1.height()) / 2);
                    unselected.setBounds(bounds1);
                    unselected.draw(cv);
                }
                xx += bounds1.width();
            }
            xx += itemSpace;
        }
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int state) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageSelected(int position) {
        // Uses the pager's own current item rather than the reported position.
        setCurrentItem(this.viewPager.getCurrentItem());
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * There is no range check; an item outside 0..count-1 highlights no dot.
     */
    public void setCurrentItem(int item) {
        this.currentPosition = item;
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Takes the listener slot that ViewPager.setOnPageChangeListener fills, replacing any listener
     * set there before. A null pager is allowed and just resets the highlight to 0.
     */
    public void setViewPager(ViewPager view) {
        this.viewPager = view;
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(this);
        }
        setCurrentItem(0);
        invalidate();
    }

    /**
     * Same setup as the one-argument constructor.
     */
    public PointPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.unselectedDrawable = null;
        this.selectedDrawable = null;
        this.unselectedBounds = new Rect();
        this.selectedBounds = new Rect();
        this.itemSpacing = 0;
        this.currentPosition = 0;
        this.pageCount = 0;
        this.gravity = Gravity.CENTER;
        initialize(context);
    }

    public PointPageIndicator(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.unselectedDrawable = null;
        this.selectedDrawable = null;
        this.unselectedBounds = new Rect();
        this.selectedBounds = new Rect();
        this.itemSpacing = 0;
        this.currentPosition = 0;
        this.pageCount = 0;
        this.gravity = Gravity.CENTER;
        initialize(context);
    }
}
