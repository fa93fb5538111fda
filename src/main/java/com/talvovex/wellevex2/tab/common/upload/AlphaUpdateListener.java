package com.talvovex.wellevex2.tab.common.upload;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/** Fades a loaded upload picture in: the animator's Int value (0-255) is the drawable's alpha. */
final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final Drawable drawable;

    AlphaUpdateListener(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
        drawable.setAlpha((Integer) valueAnimator.getAnimatedValue());
    }
}
