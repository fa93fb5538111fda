package com.talvovex.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A LinearLayout that lays its children out in order but draws them in reverse: the first child is
 * drawn last, so where children overlap the earlier one stays on top.
 */
public class ReverseLinearLayout extends LinearLayout {

    public ReverseLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public ReverseLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReverseLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return childCount - 1 - drawingPosition;
    }
}
