/*
 * Lets the pull-to-refresh list take part in nested scrolling, both as a parent of its inner list
 * and as a child of outer scrolling views. Each constructor builds the two AndroidX helpers, and
 * the child-side methods delegate to the child helper, so scroll deltas and flings from the inner
 * list are passed up to ancestors. nestedOffsets holds what ancestors consumed in the latest
 * pre-scroll. Pull-down readiness is refused while its vertical part is nonzero, so an outer view
 * that is still scrolling takes priority over refresh.
 */
package com.norveza.platform.widgets.pulltorefresh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.widgets.recycler.SQRecyclerView;

import java.util.Objects;

/**
 * 嵌套滚动的 RecyclerView
 */
public abstract class AbsPullToRefreshRecyclerViewNested<T extends SQRecyclerView>
        extends AbsPullToRefreshRecyclerView<T>
        implements NestedScrollingParent2, NestedScrollingChild2 {

    private NestedScrollingParentHelper parentHelper;
    private NestedScrollingChildHelper childHelper;

    /**
     * Indexes 0 and 1 hold the x and y amounts that ancestors consumed in the last pre-scroll that
     * passed a consumed array; only the y value is read.
     */
    private final int[] nestedOffsets = new int[2];

    public AbsPullToRefreshRecyclerViewNested(Context context) {
        super(context);
        initHelpers();
    }

    private void initHelpers() {
        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        // The helpers must exist first, because setNestedScrollingEnabled and the other child
        // methods delegate to childHelper.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed,
                                           @Nullable int[] offsetInWindow, int type) {
        boolean result = childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        // Only calls with a consumed array update the record; a null array leaves the previous
        // values in place.
        if (consumed != null) {
            nestedOffsets[0] = consumed[0];
            nestedOffsets[1] = consumed[1];
        }
        return result;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed,
                                           @Nullable int[] offsetInWindow) {
        // Calls without a type are treated as touch scrolls.
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return childHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Nested Scroll
        if (nestedOffsets[1] != 0) {
            return false;
        }

        boolean result;
        // Besides no vertical offset taken by ancestors, readiness needs pull refresh enabled and
        // the inner list at its first item.
        if (!super.isPullRefreshEnabled()) {
            result = false;
        } else if (!super.isReadyForPullDown()) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY,
                                 boolean consumed) {
        // Never consumes a fling after the list has scrolled.
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // Consumes the fling before the list acts on it when refresh is possible at the top, so
        // the list does not fling there.
        return isPullRefreshEnabled() && isReadyForPullDown();
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Offers the part of the delta not yet consumed to ancestors first; the result and the
        // consumed values come from them.
        boolean result = dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], consumed, null, type);
        int consumedDy = consumed[1];

        // When an upward momentum scroll (non-touch, dy < 0) reaches the top with nothing consumed
        // by ancestors and refresh possible, the list's fling and its nested non-touch scroll are
        // stopped.
        if (!result && type == ViewCompat.TYPE_NON_TOUCH
                && consumedDy == 0 && dy < 0
                && isPullRefreshEnabled() && isReadyForPullDown()) {
            RecyclerView list = getListView();
            if (list != null) {
                list.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
                list.stopScroll();
            }
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        // Passes leftover scroll from the inner list on to ancestors unchanged.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
        // Accepting as a parent also starts a vertical nested scroll as a child, so the chain
        // toward outer views stays open for the same type.
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, type);

        Objects.requireNonNull(child);
        Objects.requireNonNull(target);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View target, @NonNull View child, int axes, int type) {
        // Only vertical scrolls are accepted, and none at all while pull refresh is off.
        return isPullRefreshEnabled() && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(@NonNull View child, int type) {
        parentHelper.onStopNestedScroll(child, type);
        // Ends the matching child-side nested scroll started in onNestedScrollAccepted.
        stopNestedScroll(type);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return childHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        childHelper.stopNestedScroll(type);
    }

    public AbsPullToRefreshRecyclerViewNested(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelpers();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AbsPullToRefreshRecyclerViewNested(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelpers();
    }
}
