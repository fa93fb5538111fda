/*
 * A LinearLayoutManager whose smooth scroll to a position uses its own scroller. That scroller
 * moves the target view so its start edge lands at the middle of the list, and it moves more
 * slowly than the per-pixel rate passed in by the library. Regular layout and instant scrolling
 * are unchanged.
 */
package com.uc.application.novel.vip.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 会员档位对齐效果管理器
 */
public class MemberGearLayoutManager extends LinearLayoutManager {
    public MemberGearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MemberGearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is created for each request, with the target position set before it
        // starts.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // 计算视图起始位置到盒子中心的偏移量
            return boxStart + (boxEnd - boxStart) / 2 - viewStart;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel. At 480 dpi this is 0.125 ms, so 1000 px takes about 125 ms.
            return 60f / displayMetrics.densityDpi;
        }
    }
}
