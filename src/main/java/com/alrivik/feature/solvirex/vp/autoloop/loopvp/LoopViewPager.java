package com.alrivik.feature.solvirex.vp.autoloop.loopvp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alrivik.feature.solvirex.vp.QkSolviRexViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A QkSolviRexViewPager that can loop past its ends (through LoopPagerAdapter, which it wraps
 * around every adapter it is given) and turn its pages by itself at a fixed interval. Positions in
 * its methods and in the callbacks of its page change listeners are real ones, as the given
 * adapter counts them.
 */
public class LoopViewPager extends QkSolviRexViewPager {

    /** Time between two automatic page turns when none is set, in milliseconds. */
    private static final long DEFAULT_INTERVAL = 3000;

    private LoopPagerAdapter loopAdapter;
    private boolean boundaryCaching;
    private boolean boundaryLooping = true;
    private final List<ViewPager.OnPageChangeListener> listeners = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = DEFAULT_INTERVAL;
    private double autoScrollDurationFactor = 1.0;
    private boolean autoScrollEnable = true;
    private boolean autoScroll;
    private boolean stopScrollWhenTouch = true;
    private boolean shouldHandleDispatchTouchEvent = true;
    private boolean stoppedByTouch;
    private FactorScroller scroller;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            if (autoScrollEnable && canAutoScroll()) {
                scrollOnce();
            }
            handler.postDelayed(this, interval);
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(innerListener);
        // ViewPager has no setter for its scroller; one that can stretch the turn is put in its
        // place, so automatic turns can run slower than swipes.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new FactorScroller(getContext());
            field.set(this, scroller);
        } catch (Exception ignored) {
            scroller = null;
        }
    }

    // ---- looping

    /**
     * Wraps the adapter in a LoopPagerAdapter with the current boundary settings and shows its
     * first page.
     */
    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        if (adapter == null) {
            loopAdapter = null;
            super.setAdapter(null);
            return;
        }
        loopAdapter = new LoopPagerAdapter(adapter);
        loopAdapter.setBoundaryCaching(boundaryCaching);
        loopAdapter.setBoundaryLooping(boundaryLooping);
        super.setAdapter(loopAdapter);
        setCurrentItem(0, false);
    }

    /** Whether the first and last pages' views are kept instead of rebuilt; applies to the adapter set next. */
    public void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
    }

    /** Whether the pager loops past its ends; applies to the adapter set next. */
    public void setBoundaryLooping(boolean boundaryLooping) {
        this.boundaryLooping = boundaryLooping;
    }

    @Override
    public int getCurrentItem() {
        int position = super.getCurrentItem();
        return loopAdapter != null ? loopAdapter.toRealPosition(position) : position;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(loopAdapter != null ? loopAdapter.toInnerPosition(item) : item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void addOnPageChangeListener(@NonNull ViewPager.OnPageChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeOnPageChangeListener(@NonNull ViewPager.OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        listeners.clear();
    }

    /** Hands the pager's callbacks on with real positions, and leaves the extra end pages. */
    private final ViewPager.OnPageChangeListener innerListener = new ViewPager.OnPageChangeListener() {
        private float previousOffset = -1;
        private int previousPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = loopAdapter != null ? loopAdapter.toRealPosition(position) : position;
            if (previousPosition != realPosition) {
                previousPosition = realPosition;
                for (ViewPager.OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int realPosition = position;
            if (loopAdapter != null) {
                realPosition = loopAdapter.toRealPosition(position);
                // Resting on an extra end page: jump to the real page it shows.
                if (positionOffset == 0 && previousOffset == 0
                        && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }
            previousOffset = positionOffset;
            boolean lastReal = loopAdapter != null && realPosition == loopAdapter.getRealCount() - 1;
            for (ViewPager.OnPageChangeListener listener : new ArrayList<>(listeners)) {
                if (!lastReal) {
                    listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                } else if (positionOffset > 0.5f) {
                    // Past half-way from the last page the first page is coming in.
                    listener.onPageScrolled(0, 0, 0);
                } else {
                    listener.onPageScrolled(realPosition, 0, 0);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (loopAdapter != null) {
                int position = LoopViewPager.super.getCurrentItem();
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    setCurrentItem(loopAdapter.toRealPosition(position), false);
                }
            }
            for (ViewPager.OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    // ---- automatic turning

    /** Whether an automatic turn may happen now; a subclass may hold it back. */
    public boolean canAutoScroll() {
        return true;
    }

    /** Time between two automatic turns, in milliseconds. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** How many times longer an automatic turn takes than the pager's own turn. */
    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollDurationFactor = factor;
    }

    /** Whether a touch on the pager pauses automatic turning until the finger lifts. */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /** Whether the pager looks at touches passing through it at all (for stopScrollWhenTouch). */
    public void setShouldHandleDispatchTouchEvent(boolean shouldHandle) {
        this.shouldHandleDispatchTouchEvent = shouldHandle;
    }

    /** Switching it off stops automatic turning; startAutoScroll does nothing while it is off. */
    public void setAutoScrollEnable(boolean enable) {
        this.autoScrollEnable = enable;
        if (!enable) {
            stopAutoScroll();
        }
    }

    public void startAutoScroll() {
        if (!autoScrollEnable) {
            return;
        }
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    /** Turns to the next page; without looping the last page is followed by the first. */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = super.getCurrentItem() + 1;
        if (next >= count) {
            next = 0;
        }
        if (scroller != null) {
            scroller.factor = autoScrollDurationFactor;
        }
        super.setCurrentItem(next, true);
        if (scroller != null) {
            scroller.factor = 1.0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (shouldHandleDispatchTouchEvent && stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The pager's scroller with the turn's duration stretched by factor. */
    private static final class FactorScroller extends Scroller {
        private static final Interpolator INTERPOLATOR = t -> {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        };

        double factor = 1.0;

        FactorScroller(Context context) {
            super(context, INTERPOLATOR);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
