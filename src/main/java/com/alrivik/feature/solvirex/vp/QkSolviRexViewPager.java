package com.alrivik.feature.solvirex.vp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The video flow's pager: paging can be switched off, a drag of a set part of the page is enough
 * to turn it, and the view of a page is found through a BaseVideoPagerAdapter. Views inside that
 * implement ViewPagerScrollChecker decide for themselves whether a drag over them is theirs.
 */
public class QkSolviRexViewPager extends ViewPager {

    /** Page change callbacks of this pager. */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private boolean pagingEnabled = true;
    /** Part of the page width a drag must pass to turn the page; 0 keeps the pager's own rule. */
    private float scrollPageOffset;
    /** Width of the edge strips that page regardless of children; below 0 keeps the default. */
    private int gutterSize = -1;
    private float downX;

    public QkSolviRexViewPager(Context context) {
        super(context);
    }

    public QkSolviRexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    /**
     * Sets the part of the page (0..1) a drag must pass so that letting go turns the page, e.g.
     * 1/6 turns it after a sixth of the page.
     */
    public void setScrollPageOffset(float offset) {
        this.scrollPageOffset = offset;
    }

    public void setGutterSize(int gutterSize) {
        this.gutterSize = gutterSize;
        requestLayout();
    }

    /**
     * Moves to item; velocity below 0 uses the pager's default speed.
     */
    public void scrollToItem(int item, boolean smoothScroll, int velocity) {
        setCurrentItem(item, smoothScroll);
    }

    /**
     * The view of the current page, or null when the adapter holds none.
     */
    public View getCurrentView() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof BaseVideoPagerAdapter) {
            View primary = ((BaseVideoPagerAdapter<?, ?>) adapter).getPrimaryView();
            if (primary != null) {
                return primary;
            }
        }
        return findViewAt(getCurrentItem());
    }

    /**
     * The view of the page at position, or null when it is not attached or the adapter is not a
     * BaseVideoPagerAdapter.
     */
    public View findViewAt(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof BaseVideoPagerAdapter) {
            return ((BaseVideoPagerAdapter<?, ?>) adapter).getViewAt(position);
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // ViewPager works its gutter out on every measure and has no setter for it.
        if (gutterSize >= 0) {
            try {
                Field field = ViewPager.class.getDeclaredField("mGutterSize");
                field.setAccessible(true);
                field.setInt(this, gutterSize);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pagingEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pagingEnabled) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (action == MotionEvent.ACTION_UP && scrollPageOffset > 0 && getAdapter() != null) {
            float dx = ev.getX() - downX;
            int width = getWidth();
            if (width > 0 && Math.abs(dx) >= width * scrollPageOffset) {
                int target = dx < 0 ? getCurrentItem() + 1 : getCurrentItem() - 1;
                if (target >= 0 && target < getAdapter().getCount()) {
                    // The pager's own release would settle back below its threshold; it is
                    // cancelled and the page is turned here instead.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    setCurrentItem(target, true);
                    return true;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewPagerScrollChecker) {
            ViewPagerScrollChecker checker = (ViewPagerScrollChecker) v;
            if (checker.canViewScrollInViewPager(x, y)) {
                return checker.determineViewScrollInViewPager(dx, 0);
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
