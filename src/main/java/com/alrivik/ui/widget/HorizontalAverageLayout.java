package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A horizontal row whose children share the width equally. */
public class HorizontalAverageLayout extends LinearLayout {

    public HorizontalAverageLayout(Context context) {
        this(context, null);
    }

    public HorizontalAverageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private int maxItemCount;

    /**
     * How many slots the width is shared by: with fewer items than that, each keeps its slot's
     * width instead of stretching (0: the items share the whole width).
     */
    public void setMaxItemCount(int count) {
        maxItemCount = count;
        setWeightSum(count > 0 ? count : -1f);
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    /** Adds the item at the slot index. */
    public void addItem(View item, int index) {
        addView(item, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutParams lp = new LayoutParams(0, params == null ? LayoutParams.MATCH_PARENT : params.height, 1f);
        super.addView(child, index, lp);
    }
}
