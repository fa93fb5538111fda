/*
 * A FrameLayout that adds no behaviour: each of its four constructors passes its arguments
 * straight to the matching FrameLayout constructor, so it works the same whether inflated from XML
 * or built in code.
 */
package com.norveza.platform.widgets.resizeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ResizeableFrameLayout extends FrameLayout {

    public ResizeableFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ResizeableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResizeableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
