/*
 * Applies each value from the toggle animator as the LabelsView's layout height, reaching the view
 * through the ArrowClickListener that created this listener.
 */
package com.norveza.platform.category.components;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ArrowClickListener clickListener;

    HeightUpdateListener(ArrowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator is built with ofInt, so each value is an Integer.
        int newHeight = (int) valueAnimator.getAnimatedValue();
        ExpandableLabelsView view = clickListener.expandableView;
        ViewGroup.LayoutParams labelViewParams = view.labelsView.getLayoutParams();
        labelViewParams.height = newHeight;
        // 更新LabelViews的布局尺寸
        view.labelsView.requestLayout();
    }
}
