package com.norveza.platform.community.quark.tag.square.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Forwards the animation end to TagSquareHotTagExpandView.showContractView. A cancelled animator
 * also ends up here.
 */
class AnimationEndListener extends AnimatorListenerAdapter {
    final TagSquareHotTagExpandView owner;

    AnimationEndListener(TagSquareHotTagExpandView tagSquareHotTagExpandView) {
        this.owner = tagSquareHotTagExpandView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        TagSquareHotTagExpandView.showContractView(this.owner);
    }
}
