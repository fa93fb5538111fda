/*
 * Both nested-scroll hooks first let the stock behaviour move the bar, then pass the vertical
 * delta to one check. That check stops the scrolling view's non-touch nested scroll when the bar
 * is already pinned at the end the delta pushes toward.
 */
package com.norveza.platform.community.quark.skeleton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout behaviour that ends a list's fling once the app bar can move no further, so a fling
 * that reached the fully expanded or fully collapsed bar does not keep nudging it (the jitter of
 * the stock behaviour).
 */
public class CustomAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public CustomAppBarLayoutBehavior() {
        super();
    }

    /**
     * Coordinator layouts use this two-argument constructor when the behaviour is named in XML.
     */
    public CustomAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // The stock step runs first, so the offset read in the check already includes this scroll.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopFlingAtBounds(child, target, dy, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, type, consumed);
        // The unconsumed part is the motion the list could not absorb itself, so it is what would
        // keep pushing the bar.
        stopFlingAtBounds(child, target, dyUnconsumed, type);
    }

    private void stopFlingAtBounds(AppBarLayout child, View target, int dy, int type) {
        // Touch drags and zero deltas are left alone; only a fling (TYPE_NON_TOUCH) is stopped.
        if (type != ViewCompat.TYPE_NON_TOUCH || dy == 0) {
            return;
        }
        // The offset is 0 when fully expanded and minus the total scroll range when fully
        // collapsed. With a range of 300, an offset of -300 and a dy of 12 count as collapsed, so
        // the fling stops.
        int offset = getTopAndBottomOffset();
        boolean fullyCollapsed = offset <= -child.getTotalScrollRange();
        boolean fullyExpanded = offset >= 0;
        if ((dy > 0 && fullyCollapsed) || (dy < 0 && fullyExpanded)) {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }
}
