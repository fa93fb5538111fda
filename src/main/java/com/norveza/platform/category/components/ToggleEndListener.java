/*
 * Flips the labels view's expanded flag when the height animation ends, so the flag changes only
 * after the height has reached its target.
 */
package com.norveza.platform.category.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ToggleEndListener extends AnimatorListenerAdapter {
    final ArrowClickListener clickListener;

    ToggleEndListener(ArrowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ExpandableLabelsView view = clickListener.expandableView;
        view.expanded = !view.expanded;
    }
}
