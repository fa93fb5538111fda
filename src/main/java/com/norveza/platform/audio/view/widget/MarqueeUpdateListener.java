/*
 * Moves the marquee content left by the animator's current value, so a value running from 0 up to
 * the text width plus gap scrolls the text right to left.
 */
package com.norveza.platform.audio.view.widget;

import android.animation.ValueAnimator;

/**
 * NewAudioMarqueeTextView 文本跑马灯
 */
class MarqueeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final NewAudioMarqueeTextView owner;

    MarqueeUpdateListener(NewAudioMarqueeTextView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator is built with ValueAnimator.ofInt, so each animated value is an Integer;
        // negating it gives a leftward shift.
        owner.contentLayout.setTranslationX(-((Integer) animation.getAnimatedValue()).intValue());
    }
}
