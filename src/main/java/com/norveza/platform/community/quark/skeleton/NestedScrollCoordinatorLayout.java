/*
 * A CoordinatorLayout that is a nested-scrolling parent for its own children and also a
 * nested-scrolling child of its own parent, passing scroll events further up. It adds a hidden
 * full-size child whose behavior receives the nested scroll callbacks that CoordinatorLayout hands
 * to child behaviors, then sends them back out through this layout. Until setScrollTarget is
 * called, every dispatch override falls back to the CoordinatorLayout implementation; after that
 * they go through a NestedScrollingChildHelper. With a target bound, pre-scroll only goes upward
 * while the target's top is at 0.
 */
package com.norveza.platform.community.quark.skeleton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.norveza.platform.community.quark.post.skeleton.NestedBehavior;

public class NestedScrollCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild {

    /**
     * Decides whether the dispatch overrides use the superclass or nestedScrollHelper.
     * setScrollTarget sets it, and nothing here clears it.
     */
    private boolean useNestedScroll;
    private NestedScrollingChildHelper nestedScrollHelper;

    private NestedScrollBehavior scrollBehavior;

    public NestedScrollCoordinatorLayout(Context context) {
        super(context);
        initView();
    }

    public NestedScrollCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NestedScrollCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        // The helper is enabled here, but it is only used once useNestedScroll is true.
        nestedScrollHelper.setNestedScrollingEnabled(true);

        // Invisible child whose behavior forwards nested scroll events to this layout's parent
        View nestedView = new View(getContext());
        ViewCompat.setElevation(nestedView, ViewCompat.getElevation(this));
        nestedView.setFitsSystemWindows(false);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        scrollBehavior = new NestedScrollBehavior();
        params.setBehavior(scrollBehavior);
        // Added during construction, so this child comes before any children inflated from XML.
        addView(nestedView, params);
    }

    /**
     * The target must already have CoordinatorLayout.LayoutParams whose behavior is a
     * NestedBehavior, because bindTarget casts it.
     */
    public void setScrollTarget(View target) {
        useNestedScroll = true;
        scrollBehavior.bindTarget(target);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Every override below follows the same pattern: the helper once a target is bound, the
        // superclass otherwise.
        if (useNestedScroll && nestedScrollHelper != null) {
            return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
        }
        return super.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (useNestedScroll && nestedScrollHelper != null) {
            return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
        }
        return super.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable @Size(2L) int[] consumed, @Nullable @Size(2L) int[] offsetInWindow) {
        if (useNestedScroll && nestedScrollHelper != null) {
            return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable @Size(2L) int[] offsetInWindow) {
        if (useNestedScroll && nestedScrollHelper != null) {
            return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        }
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        if (useNestedScroll && nestedScrollHelper != null) {
            return nestedScrollHelper.hasNestedScrollingParent();
        }
        return super.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        if (useNestedScroll && nestedScrollHelper != null) {
            return nestedScrollHelper.isNestedScrollingEnabled();
        }
        return super.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (useNestedScroll && nestedScrollHelper != null) {
            nestedScrollHelper.setNestedScrollingEnabled(enabled);
        } else {
            super.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        if (useNestedScroll && nestedScrollHelper != null) {
            return nestedScrollHelper.startNestedScroll(axes);
        }
        return super.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        if (useNestedScroll && nestedScrollHelper != null) {
            nestedScrollHelper.stopNestedScroll();
        } else {
            super.stopNestedScroll();
        }
    }

    /**
     * Attached to the hidden child, so CoordinatorLayout calls it for nested scrolls started by
     * descendants. Each callback re-enters the outer layout's dispatch methods to reach that
     * layout's own parent.
     */
    private static class NestedScrollBehavior extends Behavior<View> {

        private View targetView;
        private NestedBehavior nestedBehavior;

        @Override
        public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY) {
            return ((NestedScrollCoordinatorLayout) coordinatorLayout).dispatchNestedPreFling(velocityX, velocityY);
        }

        @Override
        public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
            NestedScrollCoordinatorLayout nestedLayout = (NestedScrollCoordinatorLayout) coordinatorLayout;
            if (targetView != null) {
                // Only hand the scroll to the parent while the target sits at the top
                if (targetView.getTop() == 0) {
                    nestedLayout.dispatchNestedPreScroll(dx, dy, consumed, null);
                    // consumed holds what the parent used; when the vertical part is positive, the
                    // target's NestedBehavior gets skipNextScroll. Example: dy 30 with 30 consumed
                    // calls it, but 0 or a negative consumption does not.
                    if (consumed[1] > 0) {
                        nestedBehavior.skipNextScroll();
                    }
                }
            } else {
                // Without a bound target, every pre-scroll goes to the parent whatever the scroll
                // position.
                nestedLayout.dispatchNestedPreScroll(dx, dy, consumed, null);
            }
        }

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
            // CoordinatorLayout only sends this gesture's later callbacks to this behavior if this
            // returns true, so the parent's acceptance decides whether the hidden child follows
            // the scroll.
            return ((NestedScrollCoordinatorLayout) coordinatorLayout).startNestedScroll(axes);
        }

        @Override
        public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int type) {
            ((NestedScrollCoordinatorLayout) coordinatorLayout).stopNestedScroll();
        }

        /**
         * The behavior is read once here, so a behavior set on the target later is not seen.
         */
        public void bindTarget(View target) {
            targetView = target;
            nestedBehavior = (NestedBehavior) ((CoordinatorLayout.LayoutParams) targetView.getLayoutParams()).getBehavior();
        }
    }
}
