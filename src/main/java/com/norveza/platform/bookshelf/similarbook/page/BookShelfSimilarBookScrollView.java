/*
 * A nested scroll view that always measures its children to an exact height: its own height, made
 * taller when an extra view is set and the content overflows. With an extra view set, the height
 * grows by up to that view's height when sumHeight plus the footer's height exceeds the available
 * space. setSumHeight, setFooterView and setExtraView feed that calculation and take effect on the
 * next measure pass.
 */
package com.norveza.platform.bookshelf.similarbook.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.widgets.CustomNestedScrollView;
import com.norveza.platform.widgets.pulltorefresh.PullToRefreshRecyclerView;

public class BookShelfSimilarBookScrollView extends CustomNestedScrollView {
    private int sumHeight = 0;

    private View extraView;

    private View footerView;

    public BookShelfSimilarBookScrollView(@NonNull Context context) {
        this(context, null);
    }

    public BookShelfSimilarBookScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        setFillViewport(true);
    }

    @Override
    public boolean isChildAtTop(View target) {
        // A pull-to-refresh wrapper is swapped for its inner list, so the top check looks at the
        // list's own scroll position.
        if (target instanceof PullToRefreshRecyclerView) {
            target = ((PullToRefreshRecyclerView) target).getListView();
        }
        return super.isChildAtTop(target);
    }

    private int getAllElementHeight() {
        // sumHeight is whatever the caller last set; only the footer's measured height is added
        // here, so the footer counts as zero until it has been measured.
        int elementHeight = sumHeight;
        if (footerView != null) {
            elementHeight += footerView.getMeasuredHeight();
        }
        return elementHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (extraView != null) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int allElementHeight = getAllElementHeight();
            // Growth is capped by both the extra view's height and the overflow; e.g. height 1000,
            // content 1100 and an extra view of 300 give 1000 + min(300, 100) = 1100.
            if (allElementHeight > height) {
                height += Math.min(extraView.getMeasuredHeight(), allElementHeight - height);
            }
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    public void setExtraView(View extraView) {
        this.extraView = extraView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setSumHeight(int sumHeight) {
        this.sumHeight = sumHeight;
    }
}
