/*
 * A TextView whose measuring, in special mode (on by default), honours a fixed layout height and
 * then widens to a square when the text comes out taller than it is wide.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class SquareTextView extends TextView {
    private boolean specialMode = true;

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 特殊模式下，若布局指定了高度则按该高度精确测量，并保证宽不小于高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (specialMode) {
            // Only a positive fixed height is forced. match_parent and wrap_content are negative
            // constants, so they keep the parent's spec.
            int height = getLayoutParams().height;
            if (height > 0) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        if (specialMode) {
            // 宽高取大
            int height = getMeasuredHeight();
            // Remeasures with both specs set exactly to the height, so a view measured 40 px wide
            // by 60 px high becomes 60 by 60. A view that is already wider than it is tall is left
            // as is.
            if (height > getMeasuredWidth()) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * 是否开启特殊测量模式
     */
    public void setEnableSpecialMode(boolean mode) {
        specialMode = mode;
    }
}
