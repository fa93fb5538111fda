/*
 * Acts as a LinearLayout whose measured height can be capped. When maxHeight is positive, each
 * measure pass runs the incoming specs through a MaxSizeMeasurer and hands its width and height
 * results to LinearLayout as the specs to use; otherwise measuring is unchanged. setMaxHeight and
 * setHeight store a new value and request a layout so the next pass picks it up.
 */
package com.norveza.platform.audio.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AudioMaxHeightLinearLayout extends LinearLayout {
    private MaxSizeMeasurer maxHeightHelper;

    /**
     * -1 means no cap; any value of zero or below leaves onMeasure on the plain LinearLayout path.
     */
    private int maxHeight = -1;
    private int height = -1;

    public AudioMaxHeightLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            if (maxHeightHelper == null) {
                // Built lazily on the first capped measure pass, holding the maxHeight current at
                // that moment.
                maxHeightHelper = new MaxSizeMeasurer(maxHeight);
            }

            maxHeightHelper.measure(widthMeasureSpec, heightMeasureSpec);
            widthMeasureSpec = maxHeightHelper.getMeasuredWidth();
            heightMeasureSpec = maxHeightHelper.getMeasuredHeight();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHeight(int height) {
        // Zero, negative and repeated heights are ignored. The write goes straight into the
        // existing layout params, so the view must already have them, as it does once added to a
        // parent.
        if (this.height != height && height > 0) {
            this.height = height;
            getLayoutParams().height = this.height;
            requestLayout();
        }
    }

    public void setMaxHeight(int maxHeight) {
        if (maxHeight != this.maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }

    public AudioMaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public AudioMaxHeightLinearLayout(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }
}
