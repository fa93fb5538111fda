/*
 * Animator listener that, when an animation ends, passes the widget and offset captured at
 * construction to WelleVex2BaseTabWidget.setBottomAlpha.
 */
package com.talvovex.wellevex2.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 动画结束时把偏移量交回所属的 tab 控件处理。
 */
public class WidgetAnimEndListener extends AnimatorListenerAdapter {
    final WelleVex2BaseTabWidget widget;
    final float offset;

    WidgetAnimEndListener(WelleVex2BaseTabWidget widget, float offset) {
        this.widget = widget;
        this.offset = offset;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        WelleVex2BaseTabWidget.setBottomAlpha(this.widget, this.offset);
    }
}
