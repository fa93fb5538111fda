package com.norveza.platform.widgets.nested;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/** Whether a view can take scrolling handed over by a nested scroll container. */
final class ScrollTargetChecker {

    private ScrollTargetChecker() {
    }

    /** True for a shown, attached view that sits inside the container. */
    static boolean isValidTarget(View target, ViewGroup container) {
        if (target == null || container == null || target.getVisibility() != View.VISIBLE
                || !target.isAttachedToWindow()) {
            return false;
        }
        ViewParent parent = target.getParent();
        while (parent != null) {
            if (parent == container) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
