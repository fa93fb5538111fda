/*
 * A RelativeLayout with the three standard view constructors whose system-window inset handling is
 * left to RelativeLayout unchanged.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FitWindowsRelativeLayout extends RelativeLayout {


    public FitWindowsRelativeLayout(Context context) {
        super(context);
    }

    public FitWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWindowsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Delegates directly, so insets are applied exactly as RelativeLayout applies them.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        return super.fitSystemWindows(insets);
    }

    public void setOnFitSystemWindowsListener(OnFitSystemWindowsListener listener) {
    }

    /**
     * Listener type taken by setOnFitSystemWindowsListener.
     */
    public interface OnFitSystemWindowsListener {
    }

}
