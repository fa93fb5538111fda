/*
 * A LinearLayout that runs the hook onLayoutChanged when its size changes, as judged by one
 * SizeTracker. dispatchLayoutChange checks on demand, while addLayoutChangeCallback registers a
 * listener that hands each layout pass to SizeTracker.postIfSizeChanged together with the hook.
 */
package com.norveza.platform.widgets.resizeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.layout.grid.SizeTracker;

public class ResizeableLinearLayout extends LinearLayout {

    /**
     * Shared by dispatchLayoutChange and the registered listener, so both compare against the same
     * recorded size.
     */
    private final SizeTracker changeDetector = new SizeTracker();

    public ResizeableLinearLayout(Context context) {
        super(context);
    }

    /**
     * Runs the hook only when the tracker's updateSize returns true.
     */
    public void dispatchLayoutChange() {
        if (changeDetector.updateSize(this)) {
            onLayoutChanged();
        }
    }

    /**
     * Empty here; subclasses override it to react to size changes.
     */
    public void onLayoutChanged() {

    }

    public void addLayoutChangeCallback() {
        final Runnable appearedRunnable = this::onLayoutChanged;
        final SizeTracker changeDetector = this.changeDetector;
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                SizeTracker.postIfSizeChanged(changeDetector, appearedRunnable, this, v, left, top, right, bottom,
                        oldLeft, oldTop, oldRight, oldBottom));
        // Called once right away so the current size is handled without waiting for a change; each
        // call of this method adds one more listener.
        onLayoutChanged();
    }

    public ResizeableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResizeableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
