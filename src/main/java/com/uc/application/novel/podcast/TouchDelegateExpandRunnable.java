package com.uc.application.novel.podcast;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * 调整触摸区域
 */
public final class TouchDelegateExpandRunnable implements Runnable {
    public final ViewGroup parent;
    public final View target;
    public final int horizontalInset;
    public final int verticalInset;

    public TouchDelegateExpandRunnable(ViewGroup parent, View target, int horizontalInset, int verticalInset) {
        this.parent = parent;
        this.target = target;
        this.horizontalInset = horizontalInset;
        this.verticalInset = verticalInset;
    }

    @Override
    public final void run() {
        // Positive insets grow the rect on every side: a 40x40 target with insets 10 and 5 becomes
        // 60x50.
        Rect bounds = new Rect();
        androidx.coordinatorlayout.widget.ViewGroupUtils.getDescendantRect(this.parent, this.target, bounds);

        // - 内缩 / + 外扩
        bounds.inset(-this.horizontalInset, -this.verticalInset);
        // Only a MultiViewTouchDelegate already set on the parent is updated. With any other
        // delegate or none, the expansion is dropped. Each target has one entry, so a later run
        // replaces its earlier rect.
        TouchDelegate expandTouchDelegate = this.parent.getTouchDelegate();
        MultiViewTouchDelegate expandedTouchDelegate = expandTouchDelegate instanceof MultiViewTouchDelegate ? (MultiViewTouchDelegate) expandTouchDelegate : null;
        if (expandedTouchDelegate != null) {
            Map<View, Rect> map2 = expandedTouchDelegate.getRectMap();
            if (map2 != null) {
                Rect old = map2.put(this.target, bounds);
            }
        }

    }
}
