/*
 * Lets a GridView grow to the height of all its rows by measuring it, by default, against a very
 * large AT_MOST height. It also tracks whether a measure pass has run since the last layout: the
 * flag is set in onMeasure and cleared in onLayout. setWrapContentEnabled(false) returns to normal
 * measuring.
 */
package com.norveza.platform.widgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

public class WrapContentGridView extends GridView {
    private boolean inMeasure;
    private boolean wrapContentEnabled;

    public WrapContentGridView(Context context) {
        super(context);
        this.wrapContentEnabled = true;
        this.inMeasure = false;
    }

    public boolean isOnMeasure() {
        return this.inMeasure;
    }

    @Override // android.widget.AbsListView, android.view.ViewGroup, android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.inMeasure = false;
        // A NullPointerException thrown by GridView's layout is logged and swallowed instead of
        // propagating.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (NullPointerException e) {
            Log.e("WrapContentGridView", "super.onLayout is NullPointerException");
        }
    }

    @Override // android.widget.GridView, android.widget.AbsListView, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.inMeasure = true;
        if (this.wrapContentEnabled) {
            // Integer.MIN_VALUE is MeasureSpec.AT_MOST, and with a size this large the grid
            // measures every row instead of fitting the parent's height; the width keeps the
            // parent's spec.
            int spec = View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE);
            super.onMeasure(widthMeasureSpec, spec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Read at the next measure; this call doesn't request layout.
     */
    public void setWrapContentEnabled(boolean enabled) {
        this.wrapContentEnabled = enabled;
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.wrapContentEnabled = true;
        this.inMeasure = false;
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.wrapContentEnabled = true;
        this.inMeasure = false;
    }
}
