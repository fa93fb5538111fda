package com.uc.compass.page;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of a {@link CompassSwiper}. Swiping between pages can be turned off (setScrollable);
 * with enableRestrict a horizontal swipe is left to the page when the page can still scroll that
 * way itself, so the pager only turns pages at the page's edges.
 */
public class CustomViewPager extends ViewPager {

    private boolean scrollable = true;
    private boolean enableRestrict;

    public CustomViewPager(Context context) {
        super(context);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setEnableRestrict(boolean enableRestrict) {
        this.enableRestrict = enableRestrict;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    protected boolean canScroll(android.view.View v, boolean checkV, int dx, int x, int y) {
        if (enableRestrict && checkV && v != this && v.canScrollHorizontally(-dx)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
