/*
 * A ScrollView whose height is capped at 600 dp, converted to pixels once in either constructor.
 * Measurement runs the normal ScrollView pass first, then replaces only the height when it exceeds
 * the cap and keeps the measured width.
 */
package com.alrivik.feature.webwindow.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class ToolBoxScrollViewWithMaxHeight extends ScrollView {

    private final int maxHeight;

    public ToolBoxScrollViewWithMaxHeight(Context context) {
        super(context);
        // reading the field makes sure ResourceUtil is initialised before the conversion
        int initState = ResourceUtil.sInitState;
        maxHeight = DimenUtil.dpToPx(600f);
    }

    public ToolBoxScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        // reading the field makes sure ResourceUtil is initialised before the conversion
        int initState = ResourceUtil.sInitState;
        maxHeight = DimenUtil.dpToPx(600f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        // If dpToPx gives 1800 on a device, content measured at 2400 px is cut to 1800 px while
        // content measured at 900 px keeps 900 px, so the view only ever shrinks.
        if (measuredHeight > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
}
