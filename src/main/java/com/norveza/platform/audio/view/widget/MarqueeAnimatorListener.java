/*
 * Returns the marquee content to its starting position whenever the scroll animation is canceled
 * or ends, so the text is never left part-way scrolled; start and repeat need no action.
 */
package com.norveza.platform.audio.view.widget;

import android.animation.Animator;

/**
 * NewAudioMarqueeTextView 文本跑马灯
 */
class MarqueeAnimatorListener implements Animator.AnimatorListener {
    final NewAudioMarqueeTextView owner;

    MarqueeAnimatorListener(NewAudioMarqueeTextView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Runs during resetScroll's cancel(), before resetScroll removes this listener.
        owner.contentLayout.setTranslationX(0.0F);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.contentLayout.setTranslationX(0.0F);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
