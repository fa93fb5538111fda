package com.norveza.platform.widgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can page around endlessly when its adapter is a CircularPagerAdapter: the
 * adapter then reports a huge page count and maps pages back to data positions, and the pager
 * starts in the middle so the user can swipe either way.
 */
public class CircularViewPager extends ViewPager {
    private boolean circularEnabled;

    public CircularViewPager(Context context) {
        super(context);
    }

    public CircularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCircularEnabled() {
        return circularEnabled;
    }

    public void setCircularEnabled(boolean circularEnabled) {
        if (this.circularEnabled == circularEnabled) {
            return;
        }
        int realPosition = getRealCurrentPosition();
        this.circularEnabled = circularEnabled;
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            setCurrentPosition(realPosition, false);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof CircularPagerAdapter) {
            ((CircularPagerAdapter) adapter).setPager(this);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            setCurrentPosition(0, false);
        }
    }

    /**
     * The number of real (data) pages, without the repeats of circular mode; 0 without an
     * adapter. A page indicator draws one point per real page.
     */
    public int getCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof CircularPagerAdapter) {
            return ((CircularPagerAdapter) adapter).getRealCount();
        }
        return adapter != null ? adapter.getCount() : 0;
    }

    /** The data position of the page shown. */
    public int getRealCurrentPosition() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof CircularPagerAdapter) {
            return ((CircularPagerAdapter) adapter).toRealPosition(getCurrentItem());
        }
        return getCurrentItem();
    }

    /**
     * Shows the page of the given data position. In circular mode the page is chosen near the
     * middle of the endless range, so the user can swipe either way.
     */
    public void setCurrentPosition(int realPosition, boolean smoothScroll) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        if (circularEnabled && adapter instanceof CircularPagerAdapter) {
            int realCount = ((CircularPagerAdapter) adapter).getRealCount();
            if (realCount > 1) {
                int middle = Integer.MAX_VALUE / 2;
                int base = middle - middle % realCount;
                setCurrentItem(base + realPosition, smoothScroll);
                return;
            }
        }
        setCurrentItem(realPosition, smoothScroll);
    }

    /** Same as setCurrentPosition. */
    public void setCurrentPage(int realPosition, boolean smoothScroll) {
        setCurrentPosition(realPosition, smoothScroll);
    }
}
