/*
 * Lets an animation listener treat a cancelled animation the same as a finished one, so subclasses
 * handle both in onAnimationEnd and also supply onAnimationStart.
 */
package com.norveza.platform.community.quark.post.widget;

import android.animation.Animator;

import org.jetbrains.annotations.Nullable;

public abstract class AnimationEndAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationCancel(@Nullable Animator animator) {
        // Forwards the same animator, so onAnimationEnd runs for a cancel too, in addition to any
        // end event the animator sends afterwards.
        onAnimationEnd(animator);
    }

    @Override
    public void onAnimationRepeat(@Nullable Animator animator) {
    }
}
