/*
 * Joins two vertically scrolling child views, supplied through getter callbacks, into one
 * continuous scroll by overriding the nested-scroll hooks of its base layout. For each scroll
 * step, nestedScrollBy tries consumers in a fixed order: the bottom view, the current nested
 * target, this layout itself, then the top or bottom view depending on direction. An optional flag
 * sends downward drags (negative dy) to the bottom view first while it can still scroll up. Every
 * pre-fling is run on this layout, and qualifying layout passes move a top RecyclerView to its
 * last item.
 */
package com.norveza.platform.widgets.nested;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 两个ScrollView或NestedScrollView连接可滚动，相当于一个ScrollView的作用
 */
public class ConcatScrollLayout extends NestedConstraintLayout {

    /**
     * The getter is queried on each use, not cached, so the view it returns may change or be null
     * between calls.
     */
    public interface ViewGetter {
        View getView();
    }

    /**
     * Either getter may stay unset; the lookup helpers then return null.
     */
    private ViewGetter topViewGetter;
    private ViewGetter bottomViewGetter;

    public ConcatScrollLayout(@NonNull Context context) {
        super(context);
    }

    public ConcatScrollLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConcatScrollLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 向下滚动时，是否优先下方的滚动布局
     */
    private boolean bottomScrollableViewFirstOnDown = false;

    /**
     * Returns FALSE while the scroll child is not fully shown. With the bottom-first flag set and
     * negative dy, returns TRUE if the bottom view is a valid target that can still scroll up.
     * Every other case returns null.
     */
    @Override
    public Boolean onNestedPreScrollCheck(int dy, int type) {
        if (!isScrollChildTotalShowing()) {
            return Boolean.FALSE;
        }
        if (bottomScrollableViewFirstOnDown && dy < 0) {
            if (bottomViewGetter != null && bottomViewGetter.getView() != null) {
                // 向下滚动时，优先滚动下方的可滚动View
                View bottomView = bottomViewGetter.getView();
                if (ScrollTargetChecker.isValidTarget(bottomView ,this) &&
                        (bottomView.canScrollVertically(-1))) {
                    return Boolean.TRUE;
                }
            }
        }
        return null;
    }

    /**
     * Every fling request is accepted, whatever the velocity or type.
     */
    @Override
    public Boolean canNestedFling(int velocityY, int type) {
        return Boolean.TRUE;
    }

    /**
     * Handles only negative dy, and only when the bottom view is the current nested target and can
     * still move that way; for example dy=-20 scrolls it by -20 and returns true, while dy=20
     * returns false at once.
     */
    private boolean scrollBottomViewBy(int dy) {
        if (dy >= 0) {
            return false;
        }
        View bottomView = getBottomScrollableView();
        if (!ScrollTargetChecker.isValidTarget(bottomView, this)) {
            return false;
        }
        if ((nestedTarget == bottomView) && nestedTarget.canScrollVertically(dy)) {
            nestedTarget.scrollBy(0, dy);
            return true;
        }
        return false;
    }

    private View getBottomScrollableView() {
        return bottomViewGetter != null ? bottomViewGetter.getView() : null;
    }

    private View getTopScrollableView() {
        return topViewGetter != null ? topViewGetter.getView() : null;
    }

    private void _lambda$scrollToTop$0() {
    }

    @Override
    public Boolean nestedScrollBy(int dy, int type) {
        // 向下滚动时，优先滚动下方的可滚动View
        if (bottomScrollableViewFirstOnDown && dy < 0 && nestedTarget == null) {
            View bottomView = getBottomScrollableView();
            if (ScrollTargetChecker.isValidTarget(bottomView, this) && bottomView.canScrollVertically(dy)) {
                return Boolean.TRUE;
            }
        }
        if (type == ViewCompat.TYPE_TOUCH) {
            if (!scrollBottomViewBy(dy)) {
                // When scrollY is at or below zero the step is halved with truncation: dy=-30
                // moves -15, and dy=-1 moves 0.
                scrollBy(0, getScrollY() > 0 ? dy : (dy / 2));
            }
            return Boolean.TRUE;
        }
        // Non-touch steps reach the nested target only while the scroll child is fully shown.
        if (isScrollChildTotalShowing()
                && nestedTarget != null && nestedTarget.canScrollVertically(dy)) {
            nestedTarget.scrollBy(0, dy);
            return Boolean.TRUE;
        }
        if (scrollBottomViewBy(dy)) {
            return Boolean.TRUE;
        }
        // While this layout can still move in dy's direction, nothing is scrolled here and null is
        // returned.
        if (canScrollVertically(dy)) {
            return null;
        }
        boolean scrolled = false;
        // 仅在不能再滚动自己时，才滚动子View
        View targetView = dy < 0 ? getTopScrollableView() : getBottomScrollableView();
        if (ScrollTargetChecker.isValidTarget(targetView, this) && targetView.canScrollVertically(dy)) {
            targetView.scrollBy(0, dy);
            scrolled = true;
        }
        return Boolean.valueOf(scrolled);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int state = getState();
        // Runs on every layout pass that meets these conditions, not only the first; lists that
        // have no adapter, have no items or cannot scroll down are left as they are.
        if (state == 0 && !isScrollChildTotalShowing() && topViewGetter != null
                && (topViewGetter.getView() != null)) {
            // 上方的列表默认滚动到最后一项
            View topView = topViewGetter.getView();
            if (ScrollTargetChecker.isValidTarget(topView, this)) {
                if (topView instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) topView;
                    if (recyclerView.canScrollVertically(RecyclerView.VERTICAL) &&
                            recyclerView.getAdapter() != null) {
                        int itemCount = recyclerView.getAdapter().getItemCount();
                        if (itemCount > 0) {
                            recyclerView.scrollToPosition(itemCount - 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts this layout's own fling with the vertical velocity and returns true, so the target
     * child gets no fling of its own; velocityX is ignored.
     */
    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX,
                                    float velocityY) {
        // 简单下，统一不向子View传递惯性滚动
        startFling(velocityY, null);
        return true;
    }

    // =======================打开外部调用的方法======================

    public void setBottomScrollableViewFirstOnDown(boolean bottomFirstOnDown) {
        // Read on each pre-scroll check and scroll step, so a change applies from the next event
        // without a relayout.
        bottomScrollableViewFirstOnDown = bottomFirstOnDown;
    }

    /**
     * 设置一个对下方ScrollView的获取对象
     */
    public void setBottomScrollableViewGetter(ViewGetter viewGetter) {
        bottomViewGetter = viewGetter;
    }

    public void setTopScrollableViewGetter(ViewGetter viewGetter) {
        // The top view is scrolled for negative dy in nestedScrollBy and repositioned in onLayout.
        topViewGetter = viewGetter;
    }
}
