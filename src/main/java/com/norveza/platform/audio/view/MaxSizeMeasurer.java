package com.norveza.platform.audio.view;

import android.view.View;

/**
 * Caps the height measure spec at a fixed maximum and passes the width spec through, so a view's
 * onMeasure can hand both to super.
 */
public class MaxSizeMeasurer {

    private Integer mMeasuredHeight = null;
    private Integer mMeasuredWidth = null;

    private final int mMaxSize;

    public MaxSizeMeasurer(int maxSize) {
        mMaxSize = maxSize;
    }

    /**
     * @return the height measure spec computed by {@link #measure(int, int)}
     */
    public int getMeasuredHeight() {
        // Throws until measure() has run with a positive max size.
        if (mMeasuredHeight == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }
        return mMeasuredHeight;
    }

    /**
     * @return the width measure spec passed to {@link #measure(int, int)}
     */
    public int getMeasuredWidth() {
        if (mMeasuredWidth == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }
        return mMeasuredWidth;
    }

    /**
     * @param widthMeasureSpec   value passed from a onMeasure() call, stored unchanged
     * @param heightMeasureSpec  limited to the max size and stored for {@link #getMeasuredHeight()}
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {

        // With a max size of 0 or below nothing is stored, and both getters keep throwing.
        if (mMaxSize > 0) {
            int contentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            int heightOverrideMode = View.MeasureSpec.getMode(heightMeasureSpec);

            switch (heightOverrideMode) {
                case View.MeasureSpec.EXACTLY:  // The content should have this height
                    // For example, EXACTLY 800 with a max of 500 gives EXACTLY 500, and EXACTLY
                    // 300 stays 300.
                    mMeasuredHeight = View.MeasureSpec.makeMeasureSpec(Math.min(contentHeight, mMaxSize), View.MeasureSpec.EXACTLY);
                    break;

                case View.MeasureSpec.AT_MOST:  // The content must fit in this height, simulate that
                    mMeasuredHeight = View.MeasureSpec.makeMeasureSpec(Math.min(contentHeight, mMaxSize), View.MeasureSpec.AT_MOST);
                    break;

                case View.MeasureSpec.UNSPECIFIED:  // The content doesn't care, cap it at the max size
                    // An unconstrained height becomes AT_MOST the max, so the content can still be
                    // shorter.
                    mMeasuredHeight = View.MeasureSpec.makeMeasureSpec(Math.max(0, mMaxSize), View.MeasureSpec.AT_MOST);
                    break;
            }

            mMeasuredWidth = widthMeasureSpec;
        }
    }
}
