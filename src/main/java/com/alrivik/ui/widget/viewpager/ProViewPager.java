package com.alrivik.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's view pager: swiping can be turned off, and a drag that is mostly vertical can be left
 * to the page's own scrolling.
 */
public class ProViewPager extends ViewPager {

    /** Page change callbacks with empty defaults, so a listener overrides only what it needs. */
    public interface PageChangeListener extends OnPageChangeListener {
        @Override
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        default void onPageSelected(int position) {
        }

        @Override
        default void onPageScrollStateChanged(int state) {
        }
    }

    private boolean mPagingEnabled = true;
    private boolean mDragCheckYDiff;
    private float mDownX;
    private float mDownY;

    public ProViewPager(Context context) {
        super(context);
    }

    public ProViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return mPagingEnabled;
    }

    /** When true, a drag that moves more vertically than horizontally does not page. */
    public void setDragCheckYDiff(boolean check) {
        mDragCheckYDiff = check;
    }

    public void addPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void switchToPage(int index, boolean smoothScroll) {
        setCurrentItem(index, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPagingEnabled) {
            return false;
        }
        if (mDragCheckYDiff) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                return false;
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A multi-touch race inside ViewPager; the event is dropped.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
