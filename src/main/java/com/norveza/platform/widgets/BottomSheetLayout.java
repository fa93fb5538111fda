/*
 * Keeps at most one child and wraps it in a BottomSheetBehavior that has a zero peek height and is
 * pinned to the top centre. Every time a child is added, and again when inflation finishes,
 * attachBehavior builds a fresh behavior and copies the stored threshold and insets settings onto
 * it. The setters store their value and also push it to the current behavior, so the setting
 * survives any later rebuild. Callbacks go to one shared dispatcher that is registered on each new
 * behavior, so listeners added early keep getting events after a rebuild.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.norveza.platform.widgets.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * 只允许一个子View，并为其挂载BottomSheetBehavior
 */
public class BottomSheetLayout extends CoordinatorLayout {
    /**
     * One instance for the lifetime of the layout, so registered callbacks are not lost when the
     * behavior is replaced.
     */
    private final CallbackDispatcher callbackDispatcher = new CallbackDispatcher();
    /**
     * Boxed so that null means the setting was never given and the behavior's default is left
     * alone.
     */
    private Float collapsedThreshold;
    private Float halfExpandThreshold;
    private Boolean paddingBottomInsets;

    public BottomSheetLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Builds a new behavior each time it runs and replaces whatever behavior the child had before.
     */
    private void attachBehavior() {
        // The check runs after the child has already been added, so a second child is still
        // attached when the exception is thrown.
        if (getChildCount() > 1) {
            throw new IllegalStateException("bottomSheetLayout can only have one child");
        }

        if (getChildCount() == 0) {
            return;
        }

        final View child = getChildAt(0);
        final ViewGroup.LayoutParams params = child.getLayoutParams();
        // The child's current layout params are copied into CoordinatorLayout params, because only
        // those can carry a behavior.
        final CoordinatorLayout.LayoutParams p = new CoordinatorLayout.LayoutParams(params);
        final BottomSheetBehavior behavior = new BottomSheetBehavior(getContext());
        p.setBehavior(behavior);
        behavior.setPeekHeight(0);
        behavior.setState(3);
        p.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The dispatcher forwards slide and state events to every callback added through
        // addBottomSheetCallback.
        behavior.addBottomSheetCallback(callbackDispatcher);
        // Values stored by the setters are applied again here, because the behavior built above
        // starts with its defaults.
        if (collapsedThreshold != null) {
            behavior.setCollapsedThreshold(collapsedThreshold);
        }
        if (halfExpandThreshold != null) {
            behavior.setHalfExpandThreshold(halfExpandThreshold);
        }
        if (paddingBottomInsets != null) {
            behavior.setPaddingBottomSystemWindowInsets(paddingBottomInsets);
        }

        child.setLayoutParams(p);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's shorter addView overloads lead here, so every added child goes through the
        // one-child check and gets a behavior.
        super.addView(child, index, params);
        attachBehavior();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs attachBehavior again after XML inflation, which rebuilds the behavior for the
        // single child.
        attachBehavior();
    }

    public void setCollapsedThreshold(float value) {
        // With no child the call returns before the value is stored, so it is not applied when a
        // child is added later.
        if (getChildCount() == 0) {
            return;
        }

        final View child = getChildAt(0);
        this.collapsedThreshold = value;
        final ViewGroup.LayoutParams params = child.getLayoutParams();
        // The value reaches the behavior only when the child already has CoordinatorLayout params
        // holding a BottomSheetBehavior.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            final CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) params;
            CoordinatorLayout.Behavior<?> behavior = p.getBehavior();
            if (behavior instanceof BottomSheetBehavior) {
                ((BottomSheetBehavior<?>) behavior).setCollapsedThreshold(collapsedThreshold);
            }
        }
    }

    public void setHalfExpandThreshold(float value) {
        if (getChildCount() == 0) {
            return;
        }

        final View child = getChildAt(0);
        this.halfExpandThreshold = value;
        final ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            final CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) params;
            CoordinatorLayout.Behavior<?> behavior = p.getBehavior();
            if (behavior instanceof BottomSheetBehavior) {
                ((BottomSheetBehavior<?>) behavior).setHalfExpandThreshold(halfExpandThreshold);
            }
        }
    }

    public void setPaddingBottomSystemWindowInsets(boolean value) {
        if (getChildCount() == 0) {
            return;
        }

        final View child = getChildAt(0);
        this.paddingBottomInsets = value;
        final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            final CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) layoutParams;
            CoordinatorLayout.Behavior<?> behavior = p.getBehavior();
            if (behavior instanceof BottomSheetBehavior) {
                ((BottomSheetBehavior<?>) behavior).setPaddingBottomSystemWindowInsets(value);
            }
        }
    }

    public void addBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        callbackDispatcher.addCallback(callback);
    }

    /**
     * Forwards each event to the callbacks in the order they were added.
     */
    private static class CallbackDispatcher extends BottomSheetBehavior.BottomSheetCallback {
        private final List<BottomSheetBehavior.BottomSheetCallback> callbacks = new ArrayList<>();

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            for (BottomSheetBehavior.BottomSheetCallback callback : callbacks) {
                callback.onSlide(bottomSheet, slideOffset);
            }
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            for (BottomSheetBehavior.BottomSheetCallback callback : callbacks) {
                callback.onStateChanged(bottomSheet, newState);
            }
        }

        public void addCallback(BottomSheetBehavior.BottomSheetCallback callback) {
            // A callback that is already registered, by equals, is not added a second time, so it
            // never receives an event twice.
            if (callbacks.contains(callback)) {
                return;
            }

            this.callbacks.add(callback);
        }
    }

    public BottomSheetLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
