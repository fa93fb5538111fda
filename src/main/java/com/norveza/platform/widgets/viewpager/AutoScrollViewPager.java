/*
 * Moves a ViewPager one page forward on a main-thread timer and reports page changes with their
 * cause. Every path that can allow scrolling goes through schedule, which drops any pending step
 * and posts a new one only while started, enabled, untouched and attached. Each step reposts
 * itself through schedule, so the chain runs until one of those conditions fails. Touches, attach
 * and detach, and the start, stop and enable calls cut or restart the chain, while a page-change
 * listener tracks drags so the slide listener can tell swipes from timed turns.
 */
package com.norveza.platform.widgets.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A banner pager that turns to the next page every few seconds while started and attached. A
 * touch pauses it until the finger lifts. The slide listener hears each newly selected data
 * position and whether the user swiped there.
 */
public class AutoScrollViewPager extends CircularViewPager {
    private static final long DEFAULT_INTERVAL_MS = 3000L;

    /** Told which data position became current, and whether a user swipe caused it. */
    public interface PageSelectListener {
        void pageSelected(int position, boolean fromUser);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = this::scrollToNext;
    private long intervalMillis = DEFAULT_INTERVAL_MS;
    private boolean autoScrollEnabled = true;
    private boolean started;
    private boolean touching;
    /**
     * True from the start of a drag until the pager settles, so onPageSelected during a swipe
     * reports fromUser true; timed turns never enter the dragging state and report false.
     */
    private boolean userDragging;
    private PageSelectListener slideListener;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    userDragging = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    userDragging = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (slideListener != null) {
                    slideListener.pageSelected(getRealCurrentPosition(), userDragging);
                }
            }
        });
    }

    public void setOnSlideListener(PageSelectListener listener) {
        this.slideListener = listener;
    }

    public void setAutoScrollEnabled(boolean enabled) {
        this.autoScrollEnabled = enabled;
        if (!enabled) {
            handler.removeCallbacks(scrollTask);
        } else if (started) {
            schedule();
        }
    }

    public void setInterval(long intervalMillis) {
        // Zero or a negative value falls back to the default; the new interval applies from the
        // next scheduling, not to a step already posted.
        this.intervalMillis = intervalMillis > 0 ? intervalMillis : DEFAULT_INTERVAL_MS;
    }

    public void startAutoScroll() {
        started = true;
        schedule();
    }

    public void stopAutoScroll() {
        started = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            // A finger down cancels the pending step; lifting or cancelling restarts the full
            // interval from that moment.
            handler.removeCallbacks(scrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts the timer that startAutoScroll could not post while the pager was detached.
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private void schedule() {
        // Removing first keeps at most one step posted, however often this is called.
        handler.removeCallbacks(scrollTask);
        if (started && autoScrollEnabled && !touching && isAttachedToWindow()) {
            handler.postDelayed(scrollTask, intervalMillis);
        }
    }

    private void scrollToNext() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 1) {
            int next = getCurrentItem() + 1;
            // Past the last page it jumps back to page 0 without smooth scrolling; with 5 pages, a
            // step from page 4 goes to 0.
            if (next >= adapter.getCount()) {
                next = 0;
            }
            setCurrentItem(next, next != 0);
        }
        schedule();
    }
}
