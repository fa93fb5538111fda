package com.norveza.platform.widgets.nested;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A ConstraintLayout whose content may be taller than itself and that scrolls vertically, both
 * when dragged and as the nested scrolling parent of the lists inside it. By default the
 * container scrolls first when the content moves up and last when it moves down, so an inner list
 * starts scrolling once the container has reached its end. Subclasses change that through
 * onNestedPreScrollCheck, nestedScrollBy and canNestedFling, each returning null to keep the
 * default. Scroll changes are reported to the registered listeners.
 * <p>
 * States: 0 idle, 1 dragged by the user, 2 flinging.
 */
public class NestedConstraintLayout extends ConstraintLayout implements NestedScrollingParent3 {

    public interface ScrollChangeListener {
        void onScrollChanged(NestedConstraintLayout contentLayout, int scrollX, int scrollY);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_FLINGING = 2;

    /** The child list currently scrolling nested inside this container, or null. */
    protected View nestedTarget;

    private final CopyOnWriteArrayList<ScrollChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastY;
    private float downY;
    private boolean beingDragged;
    private int state = STATE_IDLE;
    private Runnable flingEndAction;

    public NestedConstraintLayout(Context context) {
        this(context, null);
    }

    public NestedConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    // ------------------------------------------------------------------ listeners and state

    public void addListener(ScrollChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScrollChangeListener listener) {
        listeners.remove(listener);
    }

    public int getState() {
        return state;
    }

    /** How far the content can scroll: its bottom below this view's bottom. */
    public int getScrollRange() {
        int contentBottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                contentBottom = Math.max(contentBottom, child.getBottom());
            }
        }
        contentBottom += getPaddingBottom();
        return Math.max(0, contentBottom - getHeight());
    }

    /** True once the container is scrolled to its end, so the content below is fully showing. */
    public boolean isScrollChildTotalShowing() {
        return getScrollY() >= getScrollRange();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction > 0) {
            return getScrollY() < getScrollRange();
        }
        if (direction < 0) {
            return getScrollY() > 0;
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, getScrollRange()));
        if (clamped != getScrollY() || x != getScrollX()) {
            super.scrollTo(x, clamped);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ScrollChangeListener listener : listeners) {
            listener.onScrollChanged(this, l, t);
        }
    }

    /** Stops a running fling; with notify the end action of the fling still runs. */
    public void abortScrolling(boolean notify) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        Runnable action = flingEndAction;
        flingEndAction = null;
        state = STATE_IDLE;
        if (notify && action != null) {
            action.run();
        }
    }

    /** Flings the container itself; endAction (may be null) runs when the fling ends. */
    public void startFling(float velocityY, @Nullable Runnable endAction) {
        abortScrolling(false);
        flingEndAction = endAction;
        if (Math.abs(velocityY) < minFlingVelocity) {
            finishFling();
            return;
        }
        state = STATE_FLINGING;
        scroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0, 0, getScrollRange());
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (state == STATE_FLINGING && scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            if (scroller.isFinished()) {
                finishFling();
            } else {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else if (state == STATE_FLINGING) {
            finishFling();
        }
    }

    private void finishFling() {
        state = STATE_IDLE;
        Runnable action = flingEndAction;
        flingEndAction = null;
        if (action != null) {
            action.run();
        }
    }

    // ------------------------------------------------------------------ hooks

    /**
     * Asked before a nested pre-scroll: TRUE leaves the whole scroll to the child, FALSE or null
     * continue with nestedScrollBy and the default handling.
     */
    @Nullable
    public Boolean onNestedPreScrollCheck(int dy, int type) {
        return null;
    }

    /**
     * Lets a subclass move the content for a scroll of dy: TRUE when it consumed the scroll, FALSE
     * when nothing should move, null for the default handling.
     */
    @Nullable
    public Boolean nestedScrollBy(int dy, int type) {
        return null;
    }

    /** Whether a fling of the child may go on in this container; null for the default (no). */
    @Nullable
    public Boolean canNestedFling(int velocityY, int type) {
        return null;
    }

    // ------------------------------------------------------------------ nested scrolling

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
        nestedTarget = target;
        if (type == ViewCompat.TYPE_TOUCH) {
            abortScrolling(false);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        parentHelper.onStopNestedScroll(target, type);
        if (type == ViewCompat.TYPE_TOUCH || target == nestedTarget) {
            nestedTarget = null;
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (Boolean.TRUE.equals(onNestedPreScrollCheck(dy, type))) {
            return;
        }
        Boolean handled = nestedScrollBy(dy, type);
        if (handled != null) {
            if (handled) {
                consumed[1] = dy;
            }
            return;
        }
        // Content moving up: the container goes first. Moving down: the child goes first.
        if (dy > 0 && canScrollVertically(1)) {
            consumed[1] = scrollSelfBy(dy);
        } else if (dy < 0 && !target.canScrollVertically(-1) && canScrollVertically(-1)) {
            consumed[1] = scrollSelfBy(dy);
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        if (dyUnconsumed != 0) {
            consumed[1] += scrollSelfBy(dyUnconsumed);
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        if (dyUnconsumed != 0) {
            scrollSelfBy(dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        if (!consumed && Boolean.TRUE.equals(canNestedFling((int) velocityY, ViewCompat.TYPE_NON_TOUCH))) {
            startFling(velocityY, null);
            return true;
        }
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /** Scrolls the container itself, within its range; returns how far it moved. */
    private int scrollSelfBy(int dy) {
        int before = getScrollY();
        scrollTo(getScrollX(), before + dy);
        return getScrollY() - before;
    }

    // ------------------------------------------------------------------ own drags

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                beingDragged = false;
                if (state == STATE_FLINGING) {
                    abortScrolling(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && Math.abs(ev.getY() - downY) > touchSlop && nestedTarget == null) {
                    beingDragged = true;
                    lastY = ev.getY();
                    state = STATE_DRAGGING;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                int dy = (int) (lastY - y);
                if (!beingDragged && Math.abs(y - downY) > touchSlop) {
                    beingDragged = true;
                    state = STATE_DRAGGING;
                }
                if (beingDragged && dy != 0) {
                    lastY = y;
                    Boolean handled = nestedScrollBy(dy, ViewCompat.TYPE_TOUCH);
                    if (handled == null) {
                        scrollSelfBy(dy);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityY = -velocityTracker.getYVelocity();
                recycleVelocityTracker();
                boolean wasDragged = beingDragged;
                beingDragged = false;
                state = STATE_IDLE;
                if (wasDragged) {
                    startFling(velocityY, null);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                beingDragged = false;
                state = STATE_IDLE;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
