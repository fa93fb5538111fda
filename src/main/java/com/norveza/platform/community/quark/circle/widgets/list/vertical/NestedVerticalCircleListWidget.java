/*
 * Vertical circle list that works with an outer nested-scrolling parent. It reports itself
 * scrollable whenever pull-to-refresh is on or when either it or its inner list can scroll. It
 * passes pre-scroll deltas to the parent only while the list is at its top, and it offers flings
 * and scroll starts to the parent before handling them itself.
 */
package com.norveza.platform.community.quark.circle.widgets.list.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.widgets.recycler.SQRecyclerView;

/**
 * 可用作嵌套滚动的纵向圈子列表
 */
public class NestedVerticalCircleListWidget extends VerticalCircleListWidget {
    public NestedVerticalCircleListWidget(@NonNull Context context) {
        super(context);
    }

    public NestedVerticalCircleListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedVerticalCircleListWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Pull-to-refresh forces true for both directions, so the refresh gesture is never
        // blocked; otherwise its own scrollability is checked before the inner list's.
        if (isPullRefreshEnabled()) {
            return true;
        }
        if (super.canScrollVertically(direction)) {
            return true;
        }
        return getListView().canScrollVertically(direction);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        // Counts as at the top when there is no adapter or every item is a footer, so 1 item with
        // footerSize 1 is at the top; a plain RecyclerView counts no footers.
        boolean isOnTop = true;
        RecyclerView.Adapter adapter = getListView().getAdapter();
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            RecyclerView recyclerView = getListView();
            int footerSize = recyclerView instanceof SQRecyclerView ? ((SQRecyclerView) recyclerView).getFooterSize() : 0;
            if (itemCount > footerSize) {
                isOnTop = isFirstItemVisible();
            }
        }
        // At the top, the parent is offered the delta and true is returned whatever the parent
        // consumed. Away from the top, nothing is dispatched and the list scrolls alone.
        if (isOnTop) {
            super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // The parent gets the fling first, and the default handling runs only if it declines.
        if (dispatchNestedPreFling(velocityX, velocityY)) {
            return true;
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Short-circuits: when a nested-scroll parent accepts, the default handling is not
        // consulted.
        return startNestedScroll(axes, type)
                || super.onStartNestedScroll(child, target, axes, type);
    }
}
