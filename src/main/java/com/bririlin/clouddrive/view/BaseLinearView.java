/*
 * Abstract LinearLayout base that forwards its three standard constructors unchanged, so
 * subclasses can be built in code or inflated from XML. It exposes addViewInLayout publicly and
 * offers an overridable isOnlyAdd hook.
 */
package com.bririlin.clouddrive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 基础的Linear View
 */
public abstract class BaseLinearView extends LinearLayout {

    public BaseLinearView(@NonNull Context context) {
        super(context);
    }

    public BaseLinearView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLinearView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * ViewGroup declares this method protected; overriding it as public lets other classes add a
     * child during layout, skipping a new layout request when preventRequestLayout is true.
     */
    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    /**
     * Subclasses may override this hook; the base class always answers false.
     */
    protected boolean isOnlyAdd() {
        return false;
    }
}
