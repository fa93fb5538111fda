/*
 * App bar behavior that can be told to ignore exactly one nested pre-scroll event.
 */
package com.norveza.platform.community.quark.post.skeleton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.norveza.platform.community.quark.skeleton.CustomAppBarLayoutBehavior;

/**
 * 嵌套滚动特殊处理
 */
public class NestedBehavior extends CustomAppBarLayoutBehavior {

    /**
     * Set by skipNextScroll and cleared by the next pre-scroll event, whether or not that event
     * was skipped.
     */
    private boolean skipNextScroll;

    public NestedBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (!skipNextScroll) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
        // Cleared unconditionally, so several skip requests before one event still skip only that
        // single event.
        skipNextScroll = false;
    }

    public void skipNextScroll() {
        skipNextScroll = true;
    }
}
