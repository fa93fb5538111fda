/*
 * Base class for ValueAnimator update listeners that also react to a view leaving and entering.
 * Subclasses implement all three callbacks and read the offsets that setOffsets stores.
 */
package com.norveza.platform.widgets.viewpager;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 动画监听处理
 */
public abstract class PageAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    protected int offsetX;
    protected int offsetY;

    public PageAnimationListener() {
    }

    public abstract void onViewExit(View view);

    public abstract void onViewEnter(View view);

    public void setOffsets(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
