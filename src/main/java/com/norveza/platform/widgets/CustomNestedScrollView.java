/*
 * A NestedScrollView that takes vertical scroll from a nested child before the child gets it. In
 * onNestedPreScroll, a downward delta is consumed while this view can still scroll down. An upward
 * delta is consumed while this view can still scroll up, and when the flag is on, only once
 * isChildAtTop reports that the child RecyclerView shows its first item at the top. This makes the
 * outer view scroll first, and it returns to its top only after the inner list has done so.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CustomNestedScrollView extends NestedScrollView {

    private boolean nestedPreScrollWhenToTop = true;

    public CustomNestedScrollView(@NonNull Context context) {
        super(context);
    }

    /**
     * 子view是否在顶部
     */
    public boolean isChildAtTop(View view) {
        // Only a RecyclerView with a LinearLayoutManager or a StaggeredGridLayoutManager can count
        // as at top; any other view, and an empty layout manager, gives false.
        if (view instanceof RecyclerView) {
            RecyclerView.LayoutManager lm = ((RecyclerView) view).getLayoutManager();
            if (lm == null || lm.getChildCount() == 0) {
                return false;
            }

            if (lm instanceof LinearLayoutManager) {
                final LinearLayoutManager lml = (LinearLayoutManager) lm;
                if (lml.findFirstVisibleItemPosition() != 0) {
                    return false;
                }

                View header = lml.findViewByPosition(0);
                // Item 0 must be laid out with its top at or below the list's top edge; a partly
                // scrolled-off first item gives false.
                if (header == null || header.getTop() < 0) {
                    return false;
                }
                return true;
            } else if (lm instanceof StaggeredGridLayoutManager) {
                final StaggeredGridLayoutManager lml = (StaggeredGridLayoutManager) lm;
                int[] firstItemPositions = lml.findFirstVisibleItemPositions(null);
                if (firstItemPositions == null || firstItemPositions.length <= 0) {
                    return false;
                }
                // Takes the smallest first-visible position across the spans and skips
                // NO_POSITION; for example {3, 0} gives 0, while all NO_POSITION leaves MAX_VALUE
                // and gives false.
                int firstItemPosition = Integer.MAX_VALUE;
                for (int i : firstItemPositions) {
                    if (i != RecyclerView.NO_POSITION && i < firstItemPosition) {
                        firstItemPosition = i;
                    }
                }
                if (firstItemPosition != 0) {
                    return false;
                }
                View header = lml.findViewByPosition(0);
                if (header == null || header.getTop() < 0) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public boolean isNestedPreScrollWhenToTop() {
        return nestedPreScrollWhenToTop;
    }

    /**
     * A negative dy scrolls the content toward its top, and a positive dy scrolls it toward its
     * bottom.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        boolean topScrollUp;
        if (nestedPreScrollWhenToTop) {
            // With the flag on, an upward scroll stays with the child until the child is at its
            // top, and only then does this view move up.
            topScrollUp = dy<0 && canScrollVertically(-1) && isChildAtTop(target);
        }else{
            topScrollUp = dy<0 && canScrollVertically(-1);
        }

        boolean topScrollDown = dy>0 && canScrollVertically(1);
        if (topScrollUp || topScrollDown) {
            // This view scrolls by the full delta and claims all of it, so the child gets nothing
            // even if scrollBy moved less. Any delta not consumed here falls back to
            // NestedScrollView's own handling.
            scrollBy(0, dy);
            consumed[1] = dy;
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed, type);
        }
    }

    public void setNestedPreScrollWhenToTop(boolean nestedPreScrollWhenToTop) {
        this.nestedPreScrollWhenToTop = nestedPreScrollWhenToTop;
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
