package com.alrivik.feature.webwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view that floats at the bottom of a web page layer. It hears the shrinking of the address
 * bar and theme changes, and may lock vertical drags of the page while
 * the user works with it.
 */
public class BottomFloatView extends FrameLayout {

    /** The layer's side of a floating view. */
    public interface BottomFloatListener {
    }

    private BottomFloatListener callback;
    private boolean lockVerticalDrag;
    private float shrinkProgress;

    public BottomFloatView(Context context) {
        super(context);
    }

    public BottomFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(BottomFloatListener callback) {
        this.callback = callback;
    }

    public BottomFloatListener getCallback() {
        return callback;
    }

    /** Whether the page may not be dragged vertically now. */
    public boolean isLockVerticalDrag() {
        return lockVerticalDrag;
    }

    public void setLockVerticalDrag(boolean lock) {
        this.lockVerticalDrag = lock;
    }

    /**
     * The address bar shrank by that fraction (0 full, 1 fully shrunk); kept for the subclass's
     * layout, which may follow it.
     */
    public void onShrinkProgress(float progress) {
        this.shrinkProgress = Math.max(0f, Math.min(1f, progress));
    }

    public float getShrinkProgress() {
        return shrinkProgress;
    }

    /** The view the layer adds to its bottom float container: this view itself. */
    public View getView() {
        return this;
    }

    /** Redraws with the current theme. */
    public void onThemeChanged() {
        invalidate();
    }
}
