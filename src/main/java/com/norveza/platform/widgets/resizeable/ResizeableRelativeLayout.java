/*
 * A RelativeLayout with no behaviour of its own: each of its four constructors hands its arguments
 * unchanged to the matching RelativeLayout constructor, so inflation and code creation work as for
 * RelativeLayout.
 */
package com.norveza.platform.widgets.resizeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class ResizeableRelativeLayout extends RelativeLayout {

    public ResizeableRelativeLayout(Context context) {
        super(context);
    }

    public ResizeableRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeableRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResizeableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
