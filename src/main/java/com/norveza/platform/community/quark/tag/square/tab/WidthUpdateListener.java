/*
 * Animator update listener that sets the owner's expandList width to the animated value on each
 * frame, cutting the float down to whole pixels.
 */
package com.norveza.platform.community.quark.tag.square.tab;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class WidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TagSquareHotTagExpandView owner;

    WidthUpdateListener(TagSquareHotTagExpandView tagSquareHotTagExpandView) {
        this.owner = tagSquareHotTagExpandView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ViewGroup.LayoutParams layoutParams;
        // The animated value must be a Float, or this cast throws. The fraction is dropped, so
        // 120.7 becomes a width of 120.
        int intValue = ((Float) valueAnimator.getAnimatedValue()).intValue();
        layoutParams = this.owner.expandList.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = intValue;
        }
        // setLayoutParams is called even when there were no params, so the list is asked to lay
        // out again on every frame.
        this.owner.expandList.setLayoutParams(layoutParams);
    }
}
