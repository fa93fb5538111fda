/*
 * Applies the caps by rewriting the measure specs before the frame measures, so the frame and its
 * children see the smaller limit. The setters request a layout so that a new cap takes effect on
 * the next pass.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame whose width and height can be capped; 0 means no cap. */
public class LayoutLimitedFrameLayout extends FrameLayout {

    private int mMaxWidth;
    private int mMaxHeight;

    public LayoutLimitedFrameLayout(Context context) {
        super(context);
    }

    public LayoutLimitedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(limit(widthMeasureSpec, mMaxWidth), limit(heightMeasureSpec, mMaxHeight));
    }

    private static int limit(int spec, int max) {
        // A cap of 0 or less leaves the spec unchanged.
        if (max <= 0) {
            return spec;
        }
        int size = MeasureSpec.getSize(spec);
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            // An unspecified spec has no size to compare with, so it becomes AT_MOST the cap: the
            // frame may wrap smaller but never larger.
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        // The mode is kept, e.g. EXACTLY 500 with a cap of 300 becomes EXACTLY 300, and AT_MOST
        // 200 with a cap of 300 stays 200.
        return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
    }
}
