package com.talvovex.xlist.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;

/**
 * The lists' RecyclerView: one whose touch slop (the distance a finger moves before the list starts
 * to scroll) can be set to any number of pixels, for lists nested in other scrolling views.
 */
public class ExRecyclerView extends RecyclerView {

    private static final String TAG = "ExRecyclerView";

    public ExRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ExRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the touch slop in pixels. RecyclerView itself only takes its two preset slops, so the
     * value is written into its slop field; if that field cannot be reached the slop stays as it was.
     */
    public void setTouchSlop(int slop) {
        if (slop < 0) {
            return;
        }
        try {
            Field field = RecyclerView.class.getDeclaredField("mTouchSlop");
            field.setAccessible(true);
            field.setInt(this, slop);
        } catch (Exception e) {
            Log.w(TAG, "setTouchSlop failed: " + e);
        }
    }

    /**
     * Scrolls the list back to its top in one animation (the animator's default length), lands
     * exactly on the first item, then tells {@code listener} that the animation ended.
     */
    public void scrollToTopAnimated(@Nullable Animator.AnimatorListener listener) {
        stopScroll();
        final int start = computeVerticalScrollOffset();
        final int[] last = {start};
        ValueAnimator animator = ValueAnimator.ofInt(start, 0);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            scrollBy(0, value - last[0]);
            last[0] = value;
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollToPosition(0);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Brings item {@code position} into view: smoothly when {@code smooth}, otherwise at once with
     * its top {@code offset} pixels below the list's top (for linear and staggered layouts). A
     * negative position (an empty list) does nothing.
     */
    public void scrollToItem(boolean smooth, int position, int offset) {
        if (position < 0) {
            return;
        }
        if (smooth) {
            smoothScrollToPosition(position);
            return;
        }
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, offset);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) manager).scrollToPositionWithOffset(position, offset);
        } else {
            scrollToPosition(position);
        }
    }
}
